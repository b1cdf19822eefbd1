/*
 * Serializable holder for one LtFloatBean from the bottom-menu data, with a getter and setter over
 * a public field. It has the same shape as RtFloatHolder.
 */
package app.util.data;

import com.lorbetec.net.response.BottomMenuDataResponse;

import java.io.Serializable;

public class LtFloatHolder implements Serializable {

    public BottomMenuDataResponse.DatasBean.LtFloatBean mBean;

    public LtFloatHolder(BottomMenuDataResponse.DatasBean.LtFloatBean mBean) {
        this.mBean = mBean;
    }

    public BottomMenuDataResponse.DatasBean.LtFloatBean getmBean() {
        return mBean;
    }

    public void setmBean(BottomMenuDataResponse.DatasBean.LtFloatBean mBean) {
        this.mBean = mBean;
    }
}
