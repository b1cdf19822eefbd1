/*
 * Shows a vertical list of short videos, binding each item to a full-screen player, its title and
 * author, share and like counts, and a like toggle. The counts come from query parameters on the
 * video address. The like state is read at bind time from a local record keyed by article id and
 * the current user id. Toggling the like sends a like or dislike request through postLike and then
 * creates or updates that record on a new thread, with "1" for liked and "0" for not liked. Share
 * clicks are passed to the listener set through setListener.
 */
package com.lorbetec.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorbetec.R;
import com.lorbetec.base.BaseRequest;
import com.lorbetec.net.client.ApiHttpClient;
import com.lorbetec.net.client.ApiResponse;
import com.lorbetec.net.client.NetworkScheduler;
import com.lorbetec.net.request.SmallVideoLikeRequest;
import com.lorbetec.net.response.ArtVideoListResponse;
import com.lorbetec.net.response.BaseResponse;
import com.lorbetec.widget.LikeView;
import com.lorbetec.widget.like.LikeLayout;
import com.lorbetec.widget.like.OnLikeListener;
import com.lorbetec.widget.video.exo.view.FullScreenPlayerView;

import java.util.List;

import app.core.app.callback.LikeRecord;
import app.core.app.AppSession;
import app.core.listener.ItemClickListener;
import app.core.common.AppConfig;
import app.core.common.ApiConstants;

public class ExoSmallVideoDetailAdapter extends RecyclerView.Adapter<ExoSmallVideoDetailAdapter.ExoSmallVideoDetailHolder> {
    /**
     * The list is held by reference, so it must not be null because getItemCount calls size() on
     * it, and changes to it only show once the adapter is notified.
     */
    public List<ArtVideoListResponse.DatasBean> datas;
    public LayoutInflater inflater;
    
    /**
     * This may be null, in which case share clicks do nothing. The click lambdas read this field
     * when clicked, so setting it after binding still takes effect.
     */
    public ItemClickListener listener;

    public ExoSmallVideoDetailAdapter(Context context, List<ArtVideoListResponse.DatasBean> list) {
        datas = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @NonNull
    @Override
    public ExoSmallVideoDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View view = inflater.inflate(R.layout.exo_small_video_detail_adapter_layout, parent, false);
        return new ExoSmallVideoDetailHolder(view);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ExoSmallVideoDetailHolder holder, int position) {
        ArtVideoListResponse.DatasBean data = datas.get(position);
        // A null entry skips all binding for that row.
        if (data != null) {
            String cover = "";
            // The first picture is the cover; a null or empty list leaves an empty cover string.
            if (data.getArt_pic() != null && data.getArt_pic().size() > 0) {
                cover = data.getArt_pic().get(0);
            }
            // The "" + concatenation turns a null video source into the text "null" rather than
            // passing null to the player.
            holder.playerView.bindData("list", 720,1080, "" + cover, ""+data.getVideo_source());
            holder.titleView.setText("" + data.getArt_title());
            holder.authorView.setText("@"+data.getRead_desc());
            //从视频地址的查询参数中读取 lc、sw、swt
            Uri uri = Uri.parse("" + data.getVideo_source());
            if (uri != null) {
                String lcString = uri.getQueryParameter("lc");
                String swString = uri.getQueryParameter("sw");
                String swtString = uri.getQueryParameter("swt");
                if (swString == null) {
                    holder.shareCountView.setText("微信");
                } else {
                    holder.shareCountView.setText("" + swString);
                }

                if (swtString == null) {
                    holder.momentsCountView.setText("朋友圈");
                } else {
                    holder.momentsCountView.setText("" + swtString);
                }

                if (lcString == null) {
                    holder.likeCountView.setText("0");
                } else {
                    holder.likeCountView.setText(lcString);
                }
            }else {
                holder.likeCountView.setText("0");
            }
            
            //本地记录的点赞状态，"1" 为已点赞
            LikeRecord likeState = AppSession.getLikeDao().findLike(data.getArt_id(), AppConfig.INSTANCE.getUserId());
            Log.i("TAG","首次查询:likeState = " + likeState);
            if (likeState == null) {
                holder.likeView.setLiked(false);
            }else {
                holder.likeView.setLiked("1".equals(likeState.getState()));
            }
            
            // A new listener is set on every bind, so a recycled holder always reports for the
            // item it currently shows; data is captured from this bind.
            holder.likeView.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeView likeView) {

                    // The request is sent before the local record is written, and the local state
                    // does not depend on whether the request succeeds.
                    postLike(true, data.getArt_id());

                    // Each toggle starts its own thread that looks up the record and then either
                    // saves a new one or updates the existing one.
                    new Thread(()->{
                        LikeRecord likeState = AppSession.getLikeDao().findLike(data.getArt_id(),AppConfig.INSTANCE.getUserId());
                        if (likeState == null){
                            LikeRecord like = new LikeRecord();
                            // The record id is derived from the current time in milliseconds, for
                            // example "id_1700000000000".
                            like.setId("id_"+System.currentTimeMillis());
                            like.setState("1");
                            like.setUserId(AppConfig.INSTANCE.getUserId());
                            like.setArtId(data.getArt_id());
                            AppSession.getLikeDao().saveLike(like);
                            Log.i("TAG","首次 喜欢更新之后查询:likeState = " + AppSession.getLikeDao().findLike(data.getArt_id(),AppConfig.INSTANCE.getUserId()));
                        }else {
                            likeState.setState("1");
                            Log.i("TAG","喜欢更新之后查询:likeState = " + AppSession.getLikeDao().updateLikeState(likeState));
                        }
                    }).start();
                }

                @Override
                public void unLiked(LikeView likeView) {
                    // Here, both the request and the record write run on the new thread, whereas
                    // liked() sends its request on the calling thread.
                    new Thread(()->{
                        postLike(false, data.getArt_id());
                        LikeRecord likeState = AppSession.getLikeDao().findLike(data.getArt_id(),AppConfig.INSTANCE.getUserId());
                        if (likeState == null){
                            LikeRecord like = new LikeRecord();
                            like.setId("id_"+System.currentTimeMillis());
                            like.setState("0");
                            like.setUserId(AppConfig.INSTANCE.getUserId());
                            like.setArtId(data.getArt_id());
                            AppSession.getLikeDao().saveLike(like);
                            Log.i("TAG","首次 不喜欢更新之后查询:likeState = " + AppSession.getLikeDao().findLike(data.getArt_id(),AppConfig.INSTANCE.getUserId()));
                        }else {
                            likeState.setState("0");
                            Log.i("TAG","不喜欢更新之后查询:likeState = " + AppSession.getLikeDao().updateLikeState(likeState));
                        }
                    }).start();
                }
            });
            
            // The pause gesture toggles playback: it calls inActive() while the player is playing
            // and onActive() otherwise. The lambda must return a value, so it returns null.
            holder.likeLayout.setOnPauseListener(()->{
                if (holder.playerView.isPlaying()) {
                    holder.playerView.inActive();
                }else {
                    holder.playerView.onActive();
                }
                return null;
            });
            
            // The like gesture only ever adds a like. It goes through the like view's own click
            // handling instead of calling postLike, so an item that is already liked is left
            // unchanged.
            holder.likeLayout.setOnLikeListener(()->{
                
                if (!holder.likeView.isLiked()) {
                    holder.likeView.performClick();
                }
                
                return null;
            });
            
            // Both share views (WeChat, moments) report to the same listener with the position
            // captured at bind time, and the listener can tell them apart by the view passed.
            holder.shareCountView.setOnClickListener((view)->{
                // position is the value captured at bind time, not the holder's current adapter
                // position.
                if (listener != null) {
                    listener.onRecyclerViewClick(view, position);
                }
            });
            
            holder.momentsCountView.setOnClickListener((view)->{

                if (listener != null) {
                    listener.onRecyclerViewClick(view, position);
                }
            });
            
        }
    }
    
    /**
     * Wraps a SmallVideoLikeRequest whose action is "like" or "dislike" in a BaseRequest and
     * serializes it to JSON with Gson. It then posts the JSON under the report-user-action key.
     * All three callbacks are empty, so the caller learns nothing about the outcome.
     */
    public final void postLike(boolean like, String id) {
        
        SmallVideoLikeRequest request = new SmallVideoLikeRequest(id,like ? "like" : "dislike");
        BaseRequest<SmallVideoLikeRequest> baseRequest = new BaseRequest<SmallVideoLikeRequest>(request);
        Gson gson = new Gson();
        String json = gson.toJson(baseRequest);
        // The threading for the call is applied by NetworkScheduler.compose(), so the request
        // itself is not made on the caller's thread.
        ApiHttpClient.getInstance().getApiService().smallVideoLike(ApiConstants.ApiKeys.getReportUserAction(),json)
                .compose(NetworkScheduler.compose())
                .subscribe(new ApiResponse<BaseResponse>() {
                    @Override
                    public void onReqComplete() {

                    }

                    @Override
                    public void onReqFailed(String errorMsg) {

                    }

                    @Override
                    public void onReqSuccess(BaseResponse result) {

                    }
                });
    }

    /**
     * The holder looks up each child view once so that binding does not repeat findViewById. Being
     * static, it keeps no reference to the adapter.
     */
    public static class ExoSmallVideoDetailHolder extends RecyclerView.ViewHolder {
        public FullScreenPlayerView playerView;
        public LinearLayout itemLayout;
        public LinearLayout actionLayout;
        public LikeView likeView;
        public LikeLayout likeLayout;
        public TextView authorView;
        public TextView likeCountView;
        public TextView shareCountView;
        public TextView momentsCountView;
        public TextView titleView;
        /**
         * Each id must exist in the row layout, because findViewById returns null for a missing id
         * and binding would then fail when it uses that field.
         */
        public ExoSmallVideoDetailHolder(@NonNull View itemView) {
            super(itemView);
            playerView = itemView.findViewById(R.id.id_exo_small_video_detail_adapter_playerView);
            likeView = itemView.findViewById(R.id.id_exo_small_video_detail_adapter_like_view);
            likeCountView = itemView.findViewById(R.id.id_exo_small_video_detail_adapter_like_count_view);
            itemLayout = itemView.findViewById(R.id.id_exo_small_video_detail_adapter_item_layout);
            actionLayout = itemView.findViewById(R.id.id_exo_small_video_detail_adapter_action_layout);
            titleView = itemView.findViewById(R.id.id_exo_small_video_detail_adapter_title_view);
            authorView = itemView.findViewById(R.id.id_exo_small_video_detail_adapter_author_view);
            shareCountView = itemView.findViewById(R.id.id_exo_small_video_detail_adapter_share_count_view);
            momentsCountView = itemView.findViewById(R.id.id_exo_small_video_detail_adapter_share_moments_count_view);
            likeLayout = itemView.findViewById(R.id.id_exo_small_video_detail_adapter_like_layout);
        }
    }
    
}
