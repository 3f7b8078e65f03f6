{"_comment": "Stand-in: the update host's external files, in FlowUpdater's format",
  "extfiles": [
    {"path": "resourcepacks/BeyondTheSeas.zip", "downloadURL": "https://updates.example/Launch/Launcher/files/resourcepacks/BeyondTheSeas.zip", "sha1": "397e5e3a6032c4135545372e3e1eaf13a8c855ad", "size": 221, "update": true},
    {"path": "config/beyondtheseas.cfg", "downloadURL": "https://updates.example/Launch/Launcher/files/config/beyondtheseas.cfg", "sha1": "7f25060f9201c8f2c05b635ca0bfca9b87cd7f2f", "size": 101, "update": false}
  ]}
