/*
 * Holds a uuid and a limit-ad-tracking flag, both fixed at construction.
 */
package app.startup;

public final class SdkConfig {
    public final String uuid;
    public final boolean limitAdTracking;

    public SdkConfig(String uuid,boolean limitAdTracking){
        this.uuid = uuid;
        this.limitAdTracking = limitAdTracking;
    }
}
