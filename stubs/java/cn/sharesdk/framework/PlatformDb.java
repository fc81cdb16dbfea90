// Stand-in for ShareSDK's per-platform account record, which no registry serves.
package cn.sharesdk.framework;

public class PlatformDb {
    private final Platform platform;

    PlatformDb(Platform platform) {
        this.platform = platform;
    }

    public String getUserId() {
        return Platform.accounts.get(platform.getName());
    }
}
