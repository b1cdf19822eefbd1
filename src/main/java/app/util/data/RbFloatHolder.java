/*
 * Serializable wrapper around one RbFloatBean; actually serializing it also requires the bean's
 * own class to be Serializable.
 */
package app.util.data;

import com.lorbetec.net.response.BottomMenuDataResponse;

import java.io.Serializable;

/**
 * Holds the bottom-right float icon bean, as RtFloatHolder does for the top-right one.
 */
public class RbFloatHolder implements Serializable {

    public BottomMenuDataResponse.DatasBean.RbFloatBean mBean;

    public RbFloatHolder(BottomMenuDataResponse.DatasBean.RbFloatBean mBean) {
        this.mBean = mBean;
    }

    public BottomMenuDataResponse.DatasBean.RbFloatBean getmBean() {
        return mBean;
    }
}
