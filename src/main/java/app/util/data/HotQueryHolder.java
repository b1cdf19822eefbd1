/*
 * Wraps a list of scroll hot-query beans in one Serializable object. The list is held by reference
 * and may be null.
 */
package app.util.data;

import com.lorbetec.net.response.BottomMenuDataResponse;

import java.io.Serializable;
import java.util.List;

public class HotQueryHolder implements Serializable {

    /**
     * Serializing succeeds only if the list and every bean in it are serializable.
     */
    public List<BottomMenuDataResponse.DatasBean.ScrollHotQueryBean> mDatas;

    public HotQueryHolder(List<BottomMenuDataResponse.DatasBean.ScrollHotQueryBean> mDatas) {
        this.mDatas = mDatas;
    }

    public List<BottomMenuDataResponse.DatasBean.ScrollHotQueryBean> getmDatas() {
        return mDatas;
    }

    public void setmDatas(List<BottomMenuDataResponse.DatasBean.ScrollHotQueryBean> mDatas) {
        this.mDatas = mDatas;
    }
}
