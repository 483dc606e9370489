// Stand-in for the Tencent login service (TLS): the outcome of exchanging a ticket.
package tencent.tls.platform;

public interface TLSExchangeTicketListener {
    void OnExchangeTicketSuccess(TLSUserInfo userInfo);

    void OnExchangeTicketFail(TLSErrInfo errInfo);

    void OnExchangeTicketTimeout(TLSErrInfo errInfo);
}
