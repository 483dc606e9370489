// Stand-in for the Tencent login service (TLS): an error code and message.
package tencent.tls.platform;

public class TLSErrInfo {
    public int ErrCode;
    public String Msg;
}
