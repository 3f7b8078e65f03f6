/*
 * Holds four settings passed together, minimum and maximum memory and window width and height, as
 * unparsed strings with getters only, so values cannot change after construction.
 */
package fr.brariZo.beyondtheseas.utils;

public class Options {

    private String minRam;
    private String maxRam;
    private String resoWidth;
    private String resoHeight;

    public Options(String minRam, String maxRam, String resoWidth, String resoHeight) {
        this.minRam = minRam;
        this.maxRam = maxRam;
        this.resoWidth = resoWidth;
        this.resoHeight = resoHeight;
    }

    public String getMinRam() {
        return minRam;
    }

    public String getMaxRam() {
        return maxRam;
    }

    public String getResoWidth() {
        return resoWidth;
    }

    public String getResoHeight() {
        return resoHeight;
    }
}
