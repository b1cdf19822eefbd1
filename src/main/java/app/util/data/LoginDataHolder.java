/*
 * Serializable holder for the DatasBean of a login response. The constructor always assigns the
 * field, so it stays null only if null is passed in.
 */
package app.util.data;

import com.lorbetec.net.response.LoginMBResponse;

import java.io.Serializable;

public class LoginDataHolder implements Serializable {

    public LoginMBResponse.DatasBean mDatas = null;

    public LoginDataHolder(LoginMBResponse.DatasBean mDatas) {
        this.mDatas = mDatas;
    }

    public LoginMBResponse.DatasBean getmDatas() {
        return mDatas;
    }

    public void setmDatas(LoginMBResponse.DatasBean mDatas) {
        this.mDatas = mDatas;
    }
}
