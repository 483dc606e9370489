// Stand-in for the Tencent login service (TLS): the account a ticket belongs to.
package tencent.tls.platform;

public class TLSUserInfo {
    public String identifier;
}
