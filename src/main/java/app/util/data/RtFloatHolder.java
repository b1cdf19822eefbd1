/*
 * Serializable holder for one RtFloatBean from the bottom-menu data, with a getter and setter over
 * a public field. It has the same shape as LtFloatHolder.
 */
package app.util.data;

import com.lorbetec.net.response.BottomMenuDataResponse;

import java.io.Serializable;

public class RtFloatHolder implements Serializable {

    public BottomMenuDataResponse.DatasBean.RtFloatBean mBean;

    public RtFloatHolder(BottomMenuDataResponse.DatasBean.RtFloatBean mBean) {
        this.mBean = mBean;
    }

    public BottomMenuDataResponse.DatasBean.RtFloatBean getmBean() {
        return mBean;
    }

    public void setmBean(BottomMenuDataResponse.DatasBean.RtFloatBean mBean) {
        this.mBean = mBean;
    }
}
