/*
 * Lets the user submit an article link for import and shows previously stored content.
 * onViewCreated binds the views, fills the content text from preferences and wires the listeners.
 * Tapping the top bar copies the clipboard into the edit field, and editing toggles the upload
 * button. The upload button hands the trimmed text to uploadArticle, which shows the progress bar
 * and disables the button until a success or failure callback restores both. The views are
 * lateinit, so no listener or callback may run before onViewCreated assigns them.
 */
package com.lorbetec.activity.upload.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.core.common.Navigator
import app.core.common.ApiConstants
import app.core.common.AppSettings
import app.core.common.PrefsUtil
import app.core.common.ToastUtils
import com.google.gson.Gson
import com.lorbetec.R
import com.lorbetec.base.BaseFragment
import com.lorbetec.base.BaseRequest
import com.lorbetec.base.MyApplication
import com.lorbetec.net.client.ApiHttpClient
import com.lorbetec.net.client.ApiResponse
import com.lorbetec.net.client.NetworkScheduler
import com.lorbetec.net.request.ArticleUploadRequest
import com.lorbetec.net.response.BaseResponse

class ArticleUploadFragment : BaseFragment() {
    lateinit var mProgressBar: ProgressBar
    lateinit var mSearchButton: Button
    lateinit var mTopTextView: LinearLayout
    lateinit var mEditTextView: EditText
    lateinit var mUploadButton: Button
    lateinit var mContentTextView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_article_upload, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mTopTextView = view.findViewById<View>(R.id.upload_top_text) as LinearLayout
        mEditTextView = view.findViewById<View>(R.id.upload_edit_text) as EditText
        mUploadButton = view.findViewById<View>(R.id.upload_button) as Button
        mSearchButton = view.findViewById<View>(R.id.upload_search_button) as Button
        mContentTextView = view.findViewById<View>(R.id.upload_content_text) as TextView
        mProgressBar = view.findViewById<View>(R.id.upload_progress_bar) as ProgressBar
        // The empty-string default means a missing key shows a blank content view rather than
        // failing.
        var contentData = PrefsUtil.getString(MyApplication.mappContext, ApiConstants.ApiKeys.userImpArtBodyData, "")
        mContentTextView.text = contentData
        // Only afterTextChanged affects state; the other two callbacks just log the text.
        mEditTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // 在文本改变之前调用
                mPrint(this@ArticleUploadFragment, "TAG", "beforeTextChanged : $s")
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // 在文本改变时调用
                // 这里的回调每当文本内容发生变化时就会触发
                mPrint(this@ArticleUploadFragment, "TAG", "onTextChanged : $s")
            }

            override fun afterTextChanged(s: Editable) {
                // 在文本改变之后调用
                mPrint(this@ArticleUploadFragment, "TAG", "afterTextChanged : $s")
                // The button is enabled whenever the raw text is non-empty, so "   " enables it
                // even though the upload trims it to "".
                mUploadButton.setEnabled(!TextUtils.isEmpty(s))
            }
        })
        mTopTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val clipboardContent = AppSettings.clipboardText(MyApplication.mappContext)
                mPrint(this@ArticleUploadFragment, "TAG", "clipboardContent = $clipboardContent")
                // setText fires the watcher above, so an empty clipboard disables the upload
                // button and non-empty content enables it.
                mEditTextView.setText(clipboardContent)
            }
        })
        mUploadButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Surrounding whitespace is removed before sending, e.g. "  abc  " becomes "abc".
                uploadArticle(mEditTextView.getText().toString().trim())
            }
        })
        mSearchButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // getActivity() is forced non-null, so this relies on the fragment still being
                // attached when the click arrives.
                Navigator.openWebPage(getActivity()!!, "https://weixin.sogou.com/")
            }
        })
    }

    private fun uploadArticle(articleLink: String) {

        // The progress bar is shown and the button disabled so that the request cannot be
        // resubmitted while it is in flight; both callbacks below undo these two steps.
        mProgressBar.visibility = View.VISIBLE
        mUploadButton.isEnabled = false

        // The link goes through AppSettings.formatContent first, and a fixed title literal is sent
        // with it.
        val request = ArticleUploadRequest(AppSettings.formatContent(articleLink), "传标题")
        val baseRequest = BaseRequest<ArticleUploadRequest>(request)

        val gson = Gson()
        // The whole wrapper is serialized to a JSON string, which is passed to importArticle
        // together with the importArt key.
        val json = gson.toJson(baseRequest)

        val httpInstance: ApiHttpClient = ApiHttpClient.getInstance()
        httpInstance.getApiService()
                .importArticle(ApiConstants.ApiKeys.importArt, json)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<BaseResponse>() {

                    override fun onReqSuccess(response: BaseResponse?) {

                        // The button and progress bar are reset before the response is inspected,
                        // so even a null response leaves the UI usable again.
                        mUploadButton.isEnabled = true
                        if (mProgressBar.getVisibility() === View.VISIBLE) {
                            mProgressBar.setVisibility(View.GONE)
                        }

                        response?.let {
                            // Only a ret value of exactly "ok" counts as success; any other value
                            // shows the server's return_msg, which prints as "null" when absent.
                            if ("ok" == response.ret) {
                                ToastUtils.show("上传成功")
                            } else {
                                ToastUtils.show(response.return_msg.toString())
                            }
                        }
                    }

                    override fun onReqFailed(errorMsg: String?) {
                        // A null errorMsg is shown as the text "null" because Kotlin's toString on
                        // a null reference returns that string.
                        ToastUtils.show(errorMsg.toString())

                        mUploadButton.isEnabled = true
                        if (mProgressBar.getVisibility() === View.VISIBLE) {
                            mProgressBar.setVisibility(View.GONE)
                        }

                    }

                    // Nothing is needed here because the success and failure callbacks each do
                    // their own UI reset.
                    override fun onReqComplete() {

                    }

                })


    }
}
