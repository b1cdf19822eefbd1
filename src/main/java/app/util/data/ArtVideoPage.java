/*
 * Serializable snapshot of one page of a video list: a type id, the page number, the loaded items
 * and a selected position, exposed through public fields plus getters and setters.
 */
package app.util.data;

import com.lorbetec.net.response.ArtVideoListResponse;

import java.io.Serializable;
import java.util.List;

public class ArtVideoPage implements Serializable {
    public String typeId;
    /**
     * Serialization also needs the list and each DatasBean in it to be serializable, or writing
     * fails.
     */
    public List<ArtVideoListResponse.DatasBean> list;
    public int pageIndex;
    public int selectPosition;

    /**
     * The argument order differs from the field order: typeId, pageIndex, list, selectPosition.
     * The list is kept by reference, so later changes to it show through.
     */
    public ArtVideoPage(String typeId, int pageIndex, List<ArtVideoListResponse.DatasBean> list, int selectPosition) {
        this.list = list;
        this.typeId = typeId;
        this.pageIndex = pageIndex;
        this.selectPosition = selectPosition;
    }

    public List<ArtVideoListResponse.DatasBean> getList() {
        return list;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setList(List<ArtVideoListResponse.DatasBean> list) {
        this.list = list;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
