/*
 * Wraps a QrCodeBean in a BaseBean, passing a fixed QR-card URI string to the BaseBean
 * constructor.
 */
package com.telratra.app.minehome.bean;

import com.telratra.app.bean.BaseBean;

public class PersonQrCodeBean extends BaseBean {
    private static final long serialVersionUID = 3951719317994164030L;

    public QrCodeBean codeBean;

    public PersonQrCodeBean(QrCodeBean codeBean) {
        super("yiban://QRCodeCard");
        this.codeBean = codeBean;
    }
}
