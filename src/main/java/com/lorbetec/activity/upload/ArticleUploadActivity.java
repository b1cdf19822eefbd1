/*
 * Screen with two tabs sharing one fragment container: the first tab shows ArticleUploadFragment
 * and the second shows MyUploadFragment. onInitView binds the tab views, opens the first tab, and
 * then attaches the click listeners. Each tab click does the same three steps: it sets
 * currentIndex, calls switchFragment with the fragment's class name, and calls updateTabs to
 * recolor the tab headers. switchFragment reuses a fragment already added under that name or
 * creates one by reflection, and showFragment records the visible one between calls. The tab view
 * fields are only assigned in onInitView, so updateTabs throws if it runs before that.
 */
package com.lorbetec.activity.upload;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorbetec.R;
import com.lorbetec.activity.upload.fragment.ArticleUploadFragment;
import com.lorbetec.activity.upload.fragment.MyUploadFragment;
import com.lorbetec.base.BaseActivity;

import java.util.HashMap;

import app.core.common.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * 文章上传
 */
public final class ArticleUploadActivity extends BaseActivity {
   /**
    * Lazily created id-to-view map used by _$_findCachedViewById; only the toolbar views go
    * through it.
    */
   public HashMap _$_findViewCache;
   /**
    * Selected tab: 0 for ArticleUploadFragment, 1 for MyUploadFragment. updateTabs treats any
    * nonzero value as the second tab.
    */
   public int currentIndex;
   /**
    * Tab header views, assigned in onInitView; each stays null until then, and updateTabs throws
    * an uninitialized-property exception on a null one.
    */
   public RelativeLayout type1Layout;
   public RelativeLayout type2Layout;
   public TextView type1TextView;
   public TextView type2TextView;
   public View type1BottomLine;
   public View type2BottomLine;
   /**
    * Fragment currently visible in R.id.article_upload_fragment; null before the first switch (then
    * the switch hides the container's restored fragment, if any) or after a failed one.
    */
   public Fragment showFragment;

   @Override
   public int onInflaterLayout() {
      // The layout must contain both tab rows, the toolbar views and the container
      // R.id.article_upload_fragment that switchFragment fills.
      return R.layout.activity_article_upload;
   }

   @Override
   public void onInitData() {
   }

   @Override
   public void onInitView() {
      this.initStatsBar(android.R.color.white);
      View view = this.findViewById(R.id.rl_listType1);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.rl_listType1)");
      this.type1Layout = (RelativeLayout)view;
      view = this.findViewById(R.id.tv_listType1);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.tv_listType1)");
      this.type1TextView = (TextView)view;
      view = this.findViewById(R.id.line_listType1);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.line_listType1)");
      this.type1BottomLine = view;
      view = this.findViewById(R.id.rl_listType2);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.rl_listType2)");
      this.type2Layout = (RelativeLayout)view;
      view = this.findViewById(R.id.tv_listType2);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.tv_listType2)");
      this.type2TextView = (TextView)view;
      view = this.findViewById(R.id.line_listType2);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.line_listType2)");
      this.type2BottomLine = view;
      // The first tab is shown before any listener is attached, so the screen always opens on
      // ArticleUploadFragment with the first header highlighted.
      this.currentIndex = 0;
      String name = ArticleUploadFragment.class.getName();
      Intrinsics.checkNotNullExpressionValue(name, "ArticleUploadFragment::class.java.name");
      this.switchFragment(name);
      this.updateTabs(this.currentIndex);
      RelativeLayout layout1 = this.type1Layout;
      if (layout1 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mListType1Layout");
         throw null;
      } else {
         layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               ArticleUploadActivity.this.currentIndex = 0;
               // The class name serves both as the fragment tag and as the class switchFragment
               // instantiates when no fragment with that tag exists yet.
               String fragmentName = ArticleUploadFragment.class.getName();
               Intrinsics.checkNotNullExpressionValue(fragmentName, "ArticleUploadFragment::class.java.name");
               ArticleUploadActivity.this.switchFragment(fragmentName);
               ArticleUploadActivity.this.updateTabs(ArticleUploadActivity.this.currentIndex);
            }
         });
         RelativeLayout layout2 = this.type2Layout;
         if (layout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListType2Layout");
            throw null;
         } else {
            layout2.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View it) {
                  ArticleUploadActivity.this.currentIndex = 1;
                  String fragmentName = MyUploadFragment.class.getName();
                  Intrinsics.checkNotNullExpressionValue(fragmentName, "MyUploadFragment::class.java.name");
                  ArticleUploadActivity.this.switchFragment(fragmentName);
                  ArticleUploadActivity.this.updateTabs(ArticleUploadActivity.this.currentIndex);
               }
            });
            // The title view lookup is null-checked before use; the back button lookup below is
            // used directly.
            TextView titleView = (TextView)this._$_findCachedViewById(R.id.tool_bar_normal_text);
            if (titleView != null) {
               titleView.setText("文章上传");
            }

            ((ImageView)this._$_findCachedViewById(R.id.tool_bar_normal_back)).setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View it) {
                  // Back only finishes this activity; the fragments go with it.
                  ArticleUploadActivity.this.finish();
               }
            });

         }
      }
   }

   /**
    * 按 tag 显示对应的 Fragment，找不到时按类名反射创建并添加
    */
   public final void switchFragment(String tag) {
      // Any exception, for example from Class.forName or newInstance, is printed and swallowed
      // before the commit, so nothing is hidden or added. showFragment was already set to null at
      // the tag lookup, so the next switch falls back to the container's current fragment.
      try {
         FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
         Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
         // Hide the old fragment in the same transaction so only one fragment is visible after
         // commit. After a recreation showFragment starts null while the fragment manager has
         // restored the last shown tab, so that one is taken as the old fragment.
         if (this.showFragment == null) {
            this.showFragment = this.getSupportFragmentManager().findFragmentById(R.id.article_upload_fragment);
         }
         if (this.showFragment != null) {
            Fragment previous = this.showFragment;
            if (previous == null) {
               Intrinsics.throwNpe();
            }

            transaction.hide(previous);
         }

         // Tags are the class names passed to add below, so a tab opened before is found here and
         // keeps its state. Trace: tab 1 is added at start; tab 2 hides it, finds nothing and
         // creates MyUploadFragment; tab 1 again hides MyUploadFragment and finds
         // ArticleUploadFragment. Clicking the visible tab hides and shows the same fragment in
         // one transaction, so it stays visible.
         Object found = this.getSupportFragmentManager().findFragmentByTag(tag);
         this.showFragment = found instanceof Fragment ? (Fragment)found : null;
         if (this.showFragment != null) {
            Fragment fragment = this.showFragment;
            if (fragment == null) {
               Intrinsics.throwNpe();
            }

            Intrinsics.checkNotNullExpressionValue(transaction.show(fragment), "transient.show(mShowFragment!!)");
            // commitAllowingStateLoss does not throw if the activity has already saved its state;
            // a switch made then can be lost on recreation.
            transaction.commitAllowingStateLoss();
         } else {
            // newInstance needs a public no-argument constructor; otherwise it throws into the
            // catch block below.
            Object instance = Class.forName(String.valueOf(tag)).newInstance();
            this.showFragment = instance instanceof Fragment ? (Fragment)instance : null;
            // The named class is not a Fragment, so a toast is shown and the commit still applies
            // the hide, which leaves the container empty.
            if (this.showFragment == null) {
               ToastUtils.showToast("获取页面失败...请重新打开app");
               transaction.commitAllowingStateLoss();
            } else {
               Fragment fragment = this.showFragment;
               if (fragment != null) {
                  Intrinsics.checkNotNullExpressionValue(transaction.add(R.id.article_upload_fragment, fragment, tag), "transient.add(R.id.artic…nt, mShowFragment!!, tag)");
                  transaction.commitAllowingStateLoss();
               } else {
                  Intrinsics.throwNpe();
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Only restyles the headers and never touches fragments, so callers pair it with
    * switchFragment. Each branch first returns the other tab's text to the normal color and hides
    * its underline, then gives the chosen tab the highlight color and shows its underline.
    */
   public final void updateTabs(int curIndex) {
      // Logs the selected index through the base activity's print helper.
      mPrint(this, "TAG", "mShowFragmentIndex = " + curIndex);
      View bottomLine;
      if (curIndex == 0) {
         TextView type2Text = this.type2TextView;
         if (type2Text == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListType2TextView");
            throw null;
         }

         // Normal text color for the unselected tab; the selected tab uses "#FF0000".
         type2Text.setTextColor(Color.parseColor("#333333"));
         bottomLine = this.type2BottomLine;
         if (bottomLine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListType2BottomView");
            throw null;
         }

         bottomLine.setVisibility(View.GONE);
         TextView type1Text = this.type1TextView;
         if (type1Text == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListType1TextView");
            throw null;
         }

         type1Text.setTextColor(Color.parseColor("#FF0000"));
         bottomLine = this.type1BottomLine;
         if (bottomLine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListType1BottomView");
            throw null;
         }

         bottomLine.setVisibility(View.VISIBLE);
      } else {
         TextView type1Text = this.type1TextView;
         if (type1Text == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListType1TextView");
            throw null;
         }

         type1Text.setTextColor(Color.parseColor("#333333"));
         bottomLine = this.type1BottomLine;
         if (bottomLine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListType1BottomView");
            throw null;
         }

         bottomLine.setVisibility(View.GONE);
         TextView type2Text = this.type2TextView;
         if (type2Text == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListType2TextView");
            throw null;
         }

         type2Text.setTextColor(Color.parseColor("#FF0000"));
         bottomLine = this.type2BottomLine;
         if (bottomLine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListType2BottomView");
            throw null;
         }

         bottomLine.setVisibility(View.VISIBLE);
      }

   }

   @Override
   public void _$_clearFindViewByIdCache() {
      // Empties the view cache without dropping the map, so later lookups refill it.
      HashMap map = this._$_findViewCache;
      if (map != null) {
         map.clear();
      }

   }

   @Override
   public View _$_findCachedViewById(int id) {
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View view = (View)this._$_findViewCache.get(id);
      if (view == null) {
         // A null result is cached as well, so a missing id triggers a new findViewById on each
         // call.
         view = this.findViewById(id);
         this._$_findViewCache.put(id, view);
      }

      return view;
   }
}
