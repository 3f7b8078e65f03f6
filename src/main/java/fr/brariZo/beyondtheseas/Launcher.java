/*
 * Holds the game's fixed version and folder settings and the static login state, and drives the
 * update-then-launch sequence. authMicrosoft and reAuthMicrosoft log in, persist the tokens
 * through a Saver and fill the static authInfos that launch later hands to the game profile.
 * update configures FlowUpdater for the vanilla game plus Forge, remote mod and external-file
 * lists, and a progress callback that writes into the launcher panel. On success it calls launch,
 * which prunes resource packs, writes options, starts the game with the chosen RAM, hides the
 * frame and exits the JVM when the game ends.
 */
package fr.brariZo.beyondtheseas;

import fr.brariZo.beyondtheseas.utils.JSONHandler;
import fr.brariZo.beyondtheseas.utils.Options;
import fr.brariZo.beyondtheseas.utils.OptionsManager;
import fr.flowarg.flowlogger.ILogger;
import fr.flowarg.flowupdater.FlowUpdater;
import fr.flowarg.flowupdater.download.IProgressCallback;
import fr.flowarg.flowupdater.download.Step;
import fr.flowarg.flowupdater.download.json.ExternalFile;
import fr.flowarg.flowupdater.download.json.Mod;
import fr.flowarg.flowupdater.utils.ModFileDeleter;
import fr.flowarg.flowupdater.versions.AbstractForgeVersion;
import fr.flowarg.flowupdater.versions.ForgeVersionBuilder;
import fr.flowarg.flowupdater.versions.VanillaVersion;
import fr.flowarg.flowupdater.versions.VersionType;
import fr.litarvan.openauth.microsoft.MicrosoftAuthResult;
import fr.litarvan.openauth.microsoft.MicrosoftAuthenticationException;
import fr.litarvan.openauth.microsoft.MicrosoftAuthenticator;
import fr.theshark34.openlauncherlib.external.ExternalLaunchProfile;
import fr.theshark34.openlauncherlib.external.ExternalLauncher;
import fr.theshark34.openlauncherlib.minecraft.AuthInfos;
import fr.theshark34.openlauncherlib.minecraft.GameFolder;
import fr.theshark34.openlauncherlib.minecraft.GameInfos;
import fr.theshark34.openlauncherlib.minecraft.GameTweak;
import fr.theshark34.openlauncherlib.minecraft.GameType;
import fr.theshark34.openlauncherlib.minecraft.GameVersion;
import fr.theshark34.openlauncherlib.minecraft.MinecraftLauncher;
import fr.theshark34.openlauncherlib.util.Saver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.stream.Stream;

public class Launcher
{
    public static final GameVersion VERSION = new GameVersion("1.12.2", GameType.V1_8_HIGHER);
    public static final GameInfos    INFOS  = new GameInfos("beyondtheseas", VERSION, new GameTweak[]{GameTweak.FORGE});
    /**
     * Game directory taken from INFOS; the crashes, launcher, logs, ram file and resourcepacks
     * paths below are all built under it.
     */
    public static final Path DIR = INFOS.getGameDir();
    public static final File CRASHES_DIR = new File(DIR.toString(), "crashes");
    /**
     * Properties file in the launcher subfolder that keeps the texture pack set at the most recent
     * launch.
     */
    private static final Saver oldTexturePackSaver = new Saver((Paths.get(DIR + "/launcher/")).resolve("old.properties"));

    private final ILogger logger = new fr.flowarg.flowlogger.Logger("[BeyondTheSeas Launcher]", Paths.get(INFOS.getGameDir() + "/logs/").resolve("launcher.log"));

    public static final File RAM_FILE = new File (DIR.toString(), "ram.txt");

    /**
     * Shared login result: set by either login method and read by launch through getAuthInfos. It
     * stays null until one of them succeeds.
     */
    public static AuthInfos authInfos;

    private static JSONHandler jsonHandler = new JSONHandler();


    private Options options;

    /**
     * launch reads the resolution and RAM from these options, so only instances built with this
     * constructor can complete update.
     */
    public Launcher(Options options){
        this.options = options;
    }
    public Launcher(){}

    /**
     * Logs in with the email and password, stores both tokens and the remember flag as strings,
     * and saves. It then builds authInfos from the profile name, access token and profile id. A
     * failed login throws before the saver is touched.
     */
    public static void authMicrosoft(String email, String password, Saver saver, boolean remember) throws MicrosoftAuthenticationException {
        MicrosoftAuthenticator authenticator = new MicrosoftAuthenticator();
        MicrosoftAuthResult result = authenticator.loginWithCredentials(email, password);
        saver.set("msAccessToken", result.getAccessToken());
        saver.set("msRefreshToken", result.getRefreshToken());
        saver.set("remember", String.valueOf(remember));
        saver.save();
        authInfos = new AuthInfos(result.getProfile().getName(), result.getAccessToken(), result.getProfile().getId());
    }

    /**
     * Works like authMicrosoft but logs in with a stored refresh token. The new refresh token
     * replaces the old one, and the saved remember value is left unchanged.
     */
    public static void reAuthMicrosoft(String msRefreshToken, Saver saver) throws MicrosoftAuthenticationException {
        MicrosoftAuthenticator authenticator = new MicrosoftAuthenticator();
        MicrosoftAuthResult response = authenticator.loginWithRefreshToken(msRefreshToken);
        saver.set("msAccessToken", response.getAccessToken());
        saver.set("msRefreshToken", response.getRefreshToken());
        saver.save();
        authInfos = new AuthInfos(response.getProfile().getName(), response.getAccessToken(), response.getProfile().getId());
    }

    /**
     * The callback looks these labels up by the name of the updater's current Step, so each
     * constant must have the same name as a Step to be found.
     */
    public enum StepInfo {

        INTEGRATION("Loading integrations ..."),
        READ("Reading the jsons ..."),
        DL_LIBS("Downloading the librairies ..."),
        DL_ASSETS("Downloading the assets ..."),
        EXTRACT_NATIVES("Extracting natives ..."),
        FORGE("Installation of forge ..."),
        MODS("Downloading the mods ..."),
        EXTERNAL_FILES("Downloading config files ..."),
        POST_EXECUTIONS("Launching post execution ..."),
        END("Finished !");

        String details;

        StepInfo(String details)
        {
            this.details = details;
        }

        public String getDetails()
        {
            return this.details;
        }
    }

    public void update()
    {
        final IProgressCallback callback = new IProgressCallback()
        {

            // Set by step before any byte counts arrive. update reads its name, so a step call
            // must come first.
            private Step currentStep;

            private final DecimalFormat decimalFormat = new DecimalFormat("#.#");

            @Override
            public void step(Step step)
            {
                this.currentStep = step;
            }

            @Override
            public void update(long downloaded, long max)
            {
                // Shows the percentage to one decimal place: 512 of 2048 gives "25", and 1 of 3
                // gives "33.3". The long counts are cast to int for the progress bar.
                LauncherFrame.getInstance().getLauncherPanel().setInfosText(StepInfo.valueOf(this.currentStep.name()).getDetails() + " - " + this.decimalFormat.format(downloaded * 100d / max) + "%");
                LauncherFrame.getInstance().getLauncherPanel().getProgressBar().setMaximum((int) max);
                LauncherFrame.getInstance().getLauncherPanel().getProgressBar().setValue((int) downloaded);
            }
        };

        final VanillaVersion vanillaVersion = new VanillaVersion.VanillaVersionBuilder()
                .withName(VERSION.getName())
                .withVersionType(VersionType.FORGE)
                .build();

        // The Forge version string joins the game version and the handler's Forge value with a
        // dash, giving "1.12.2-" followed by that value. The mod list here and the external files
        // below are read from remote JSON listings when the builders run.
        final AbstractForgeVersion forge = new ForgeVersionBuilder(ForgeVersionBuilder.ForgeVersionType.NEW)
                .withForgeVersion(VERSION.getName() + "-" + jsonHandler.getForgeVersion())
                .withMods(Mod.getModsFromJson("https://updates.example/Launch/Launcher/mods.php"))
                .withFileDeleter(new ModFileDeleter(true))
                .build();

        final FlowUpdater updater = new FlowUpdater.FlowUpdaterBuilder()
                .withProgressCallback(callback)
                .withVanillaVersion(vanillaVersion)
                .withForgeVersion(forge)
                .withLogger(logger)
                .withExternalFiles(ExternalFile.getExternalFilesFromJson("https://updates.example/Launch/Launcher/ext.php"))
                .build();

        // launch runs only if the update finished without throwing. Any exception from either step
        // is printed, the method returns, and the launcher stays open.
        try
        {
            updater.update(DIR);
            launch();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void launch() throws Exception
    {
        OptionsManager optionsManager = new OptionsManager(DIR + "/");
        // Records the configured pack as the one allowed under the resourcePacks option.
        optionsManager.writeOnlyTexturePackAllowed("resourcePacks", jsonHandler.getTexturePack());
        // Walks the resourcepacks folder, including subfolders, and deletes every regular file
        // whose name differs from the configured pack. An IOException is rethrown unchecked; it
        // ends launch and is printed by update.
        try (Stream<Path> paths = Files.walk(Paths.get(DIR + "/resourcepacks/"))){
            paths.filter(path -> Files.isRegularFile(path)).forEach(file -> {
                if(!file.getFileName().toString().equals(jsonHandler.getTexturePack())) {
                    try {
                        Files.delete(file);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
        // Each write reads the option file again, so the second write keeps the change made by the
        // first.
        optionsManager.writeOptionFile(optionsManager.readOptionFile(),"overrideWidth", options.getResoWidth());
        optionsManager.writeOptionFile(optionsManager.readOptionFile(),"overrideHeight",options.getResoHeight());

        // A RAM string such as "2.5GB" loses its suffix and is multiplied by 1000, giving
        // -Xms2500M. The same conversion feeds the two JVM arguments below.
        System.out.println("-Xms" + (int)(Double.parseDouble(options.getMinRam().replace("GB","")) * 1000) + "M" + " //// " + "-Xmx" + (int)(Double.parseDouble(options.getMaxRam().replace("GB","")) * 1000) + "M");

        // Uses the static authInfos, so a login must have succeeded before this point.
        ExternalLaunchProfile profile = MinecraftLauncher.createExternalProfile(INFOS, GameFolder.FLOW_UPDATER, getAuthInfos());

        profile.getVmArgs().add("-Xms" + (int)(Double.parseDouble(options.getMinRam().replace("GB","")) * 1000) + "M");
        profile.getVmArgs().add("-Xmx" + (int)(Double.parseDouble(options.getMaxRam().replace("GB","")) * 1000) + "M");

        ExternalLauncher launcher = new ExternalLauncher(profile);

        Process p = launcher.launch();

        // The frame is hidden, not closed, and this thread then blocks until the game process
        // ends.
        LauncherFrame.getInstance().setVisible(false);
        // Stores the pack used for this launch under the key "old".
        oldTexturePackSaver.set("old",jsonHandler.getTexturePack());

        try {
            p.waitFor();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Ends the launcher once the game stops, whether waitFor returned or was interrupted.
        System.exit(0);
    }

    /**
     * Returns "-1" when the stored value is missing, empty or a single space, or when reading it
     * throws a NullPointerException; otherwise it returns the stored pack name.
     */
    private String getOldTexturePack()
    {
        try {
            if(oldTexturePackSaver.get("old") == null || oldTexturePackSaver.get("old").equals("") || oldTexturePackSaver.get("old").equals(" ")) {
                return "-1";
            } else {
                return oldTexturePackSaver.get("old");
            }
        } catch (NullPointerException  e) {
            return "-1";
        }
    }


    public ILogger getLogger()
    {
        return logger;
    }

    public Path getDir()
    {
        return DIR;
    }

    public static void setAuthInfos(AuthInfos authInfos)
    {
        Launcher.authInfos = authInfos;
    }

    public static AuthInfos getAuthInfos()
    {
        return authInfos;
    }
}
