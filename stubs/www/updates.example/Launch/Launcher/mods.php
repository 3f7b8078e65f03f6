{"_comment": "Stand-in: the update host's mod list, in FlowUpdater's format",
  "mods": [
    {"name": "devilfruits-1.0.jar", "downloadURL": "https://updates.example/Launch/Launcher/files/mods/devilfruits-1.0.jar", "sha1": "eaa023023e6ae0773164e2887ca1c6ca1ea232d4", "size": 249},
    {"name": "seaships-1.0.jar", "downloadURL": "https://updates.example/Launch/Launcher/files/mods/seaships-1.0.jar", "sha1": "95aebc9c5a206f47066858d00d04b42f74d8384b", "size": 243}
  ]}
