/*
 * Publishes a post in three chained steps. A prepublish call sends the image count and returns a
 * bean with upload names, storage settings and a topic id. uploadImages then uploads each local
 * path under its matching name and emits the bean after all of them finish. PublishRequestMapper
 * joins the names with "|" and sends the post. The returned LiveData becomes true only when the
 * server answers with result "ok". Any other result, or an error at any step, makes it false.
 */
package com.jalvatro.dogtraining.ui.activity.social.socialpublish

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.jalvatro.dogtraining.MyApplication
import com.jalvatro.dogtraining.data.bean.SocialPrepublishBean
import com.jalvatro.dogtraining.ui.base.BaseViewModel
import com.google.gson.JsonElement
import com.jalvatro.dogtraining.data.ApiService
import com.jalvatro.dogtraining.util.OssUploader
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * 功能：发布圈子viewmodel
 *
 */
class SocialPublishViewModel(application: Application) :
    com.jalvatro.dogtraining.ui.base.BaseViewModel(application) {
    private var uploadedCount = 0
    /**
     * Returns a fresh LiveData for each call; the chain sets its value once.
     */
    fun publish(uid: String, content: String, pics: ArrayList<String>): MutableLiveData<Boolean> {
        val publishSuccess = MutableLiveData<Boolean>()
        addDisposable(
            ApiService.prepublish(0, uid, pics.size)
                .flatMap(object : Function<SocialPrepublishBean, Observable<SocialPrepublishBean>> {
                    override fun apply(preBean: SocialPrepublishBean): Observable<SocialPrepublishBean> {
                        //图片上传
                        return uploadImages(preBean, pics)
                    }
                })
                .flatMap(PublishRequestMapper(pics, uid, content))
                .subscribe(object : Consumer<JsonElement> {
                    override fun accept(jsonElement: JsonElement) {
                        val response = jsonElement.asJsonObject
                        val result = response["result"]
                        // A response that is not "ok" is reported as false, and its errorcode is
                        // logged.
                        if (result.asString == "ok") {
                            publishSuccess.setValue(true)
                        } else {
                            publishSuccess.setValue(false)
                            Log.e(TAG, "发布失败" + response["errorcode"].asString)
                        }
                    }
                }, object : Consumer<Throwable> {
                    // A failure in prepublish, in any image upload, or in publishSocial ends up
                    // here.
                    override fun accept(throwable: Throwable) {
                        publishSuccess.setValue(false)
                        Log.e(TAG, " throwable:" + throwable.message)
                    }
                })
        )
        return publishSuccess
    }

    private fun uploadImages(bean: SocialPrepublishBean, paths: ArrayList<String>): Observable<SocialPrepublishBean> {
        return Observable.create<SocialPrepublishBean>(object : ObservableOnSubscribe<SocialPrepublishBean> {
            override fun subscribe(emitter: ObservableEmitter<SocialPrepublishBean>) {
                // With no names to upload, for example a post with no images, the bean passes
                // straight on to the publish step.
                if (bean.listImgName == null || bean.listImgName.size == 0) {
                    emitter.onNext(bean)
                    emitter.onComplete()
                    return
                }
                // Reset at the start of each run because the counter lives on the view model, not
                // in this observable.
                uploadedCount = 0
                val ossUploader = OssUploader(MyApplication.appContext, bean.aliyun)
                // Names and paths are paired by index, so paths needs at least as many entries as
                // listImgName.
                for (i in bean.listImgName.indices) {
                    ossUploader.upload(bean.listImgName[i], paths.get(i), object : OssUploader.UploadCallback {
                        override fun onFailure() {
                            // Uploads run in parallel. After the first failure, tryOnError drops
                            // the later ones, since the emitter has already terminated.
                            emitter.tryOnError(Throwable("图片上传错误"))
                        }

                        override fun onProgress(percent: Int) {}
                        override fun complete() {
                            // Uploads can finish in any order. With three names, whichever
                            // completes third triggers the single emission.
                            uploadedCount++
                            if (uploadedCount == bean.listImgName.size) {
                                emitter.onNext(bean)
                                emitter.onComplete()
                            }
                        }
                    })
                }
            }
        })
    }

    /**
     * Holds the post's inputs and turns the prepublish bean into the final publish request.
     */
    class PublishRequestMapper(private val pics: ArrayList<String>, private val uid: String, private val content: String) :
        Function<SocialPrepublishBean, Observable<JsonElement>> {
        override fun apply(preBean: SocialPrepublishBean): Observable<JsonElement> {
            val sb = StringBuilder("")
            // The loop runs over the picked paths but reads the server's names, adding a separator
            // between entries. For example, names a and b give "a|b", and no pictures give "".
            for (k in pics.indices) {
                sb.append(preBean.listImgName.get(k))
                if (k < preBean.listImgName.size - 1) {
                    sb.append("|")
                }
            }
            // The topic id comes from the prepublish response, so the post is tied to that earlier
            // call.
            return ApiService.publishSocial(
                uid,
                preBean.getTopicid(),
                content,
                sb.toString()
            )
        }
    }
}
