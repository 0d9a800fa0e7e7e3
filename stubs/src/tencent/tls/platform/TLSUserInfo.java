// Stand-in for the Tencent TLS sign-in SDK (tencent.tls.platform.TLSUserInfo): string accounts checked against the in-process IM store, no network.
package tencent.tls.platform;

public class TLSUserInfo {
    public String identifier = "";
    public int accountType;

    public TLSUserInfo() {
    }

    public TLSUserInfo(String identifier) {
        this.identifier = identifier;
    }
}
