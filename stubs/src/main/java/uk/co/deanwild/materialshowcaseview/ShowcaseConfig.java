/*
 * Small stand-in for ShowcaseConfig of the uk.co.deanwild.materialshowcaseview library (not
 * served by any registry), written from the app's calls.
 */
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    private long delay = 0;

    /**
     * Milliseconds to wait before each item of a sequence is shown.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    long getDelay() {
        return delay;
    }
}
