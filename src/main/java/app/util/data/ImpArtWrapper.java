/*
 * Holds a single ImpArtBean in a Serializable object. The bean is set in the constructor and only
 * a getter is offered, though the field itself is public.
 */
package app.util.data;

import com.lorbetec.net.response.BottomMenuDataResponse;

import java.io.Serializable;

public class ImpArtWrapper implements Serializable {

    public BottomMenuDataResponse.DatasBean.ImpArtBean impArtBean;

    public ImpArtWrapper(BottomMenuDataResponse.DatasBean.ImpArtBean impArtBean) {
        this.impArtBean = impArtBean;
    }

    public BottomMenuDataResponse.DatasBean.ImpArtBean getImpArtBean() {
        return impArtBean;
    }
}
