/*
 * Fetches community content from the server with xUtils HttpUtils, parses the JSON replies with
 * org.json into beans, and hands results back through callback interfaces. Each public method
 * posts form parameters to an endpoint in Constants.URLS and returns at once; results arrive only
 * later, in the anonymous RequestCallBack that forwards to the caller's callback. A reply counts
 * as good when its "status" field is 1. Feed pages are kept in static per-type lists that grow
 * with each page and are deduplicated by id. Search builds a fresh list for each reply. The like
 * and user calls read a stored token and send it as a request header.
 */
package jqs.d4.client.customer.protocol;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.CommContentBean;
import jqs.d4.client.customer.bean.UserBean;
import jqs.d4.client.customer.conf.Constants;
import jqs.d4.client.customer.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommProtocol {
    /**
     * These four codes are sent unchanged as the "type" body parameter. getComm's switch also uses
     * them to pick which cached list a page is added to. Any other type value matches no case and
     * gets no list.
     */
    public static final String MAIN = "1";
    public static final String BOU = "2";
    public static final String COO = "3";
    public static final String VID = "4";
    /**
     * Page caches, one per type, shared by every caller for the life of the process. getComm only
     * ever appends to them and nothing here clears them, so each later page call returns all
     * earlier pages plus the new one.
     */
    private static List<CommContentBean> bous = new ArrayList<>();
    private static List<CommContentBean> mains = new ArrayList<>();
    private static List<CommContentBean> coos = new ArrayList<>();
    /**
     * Search holds only the latest reply: each successful Search replaces this reference with a
     * new list.
     */
    private static List<CommContentBean> search = new ArrayList<>();
    private static List<CommContentBean> vids = new ArrayList<>();
    private static String url = "http://192.168.1.254:8080/d4/";

    /**
     * indexstart and indexlength are passed through as strings without checks, so the server alone
     * interprets the page window. The type must be one of the four codes above for a page to be
     * stored and returned.
     */
    public static void getComm(final String type, String indexstart, String indexlength, final HttpUtilCallback callback) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", type);
        params.addBodyParameter("indexstart", indexstart);
        params.addBodyParameter("indexlength", indexlength);
        LogUtils.e("params",indexstart+"::"+indexlength);
        // The post is asynchronous. Every outcome, including onStart and progress, reaches the
        // caller only through the callback bridged below.
        http.send(HttpRequest.HttpMethod.POST, Constants.URLS.CUSTOMER_GETITEMLIST, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            // A status other than 1 is reported the same way as an empty page,
                            // with the "last page" message. The caller cannot tell a server-side
                            // failure from the end of the data.
                            if (object.getInt("status") == 1) {
                                JSONArray array = object.getJSONArray("data");
                                LogUtils.e("CommProtocol2", array.toString());
                                // An empty data array means the requested window lies past the
                                // end, so no list is returned and onString carries the message
                                // instead.
                                if (array.length()>0){
                                    // A string switch compares with equals, so "1" through "4"
                                    // select a branch. For any other type, nothing is stored and
                                    // no callback is made; only the log line after the switch
                                    // runs.
                                    switch (type) {
                                        case MAIN:
                                            // Every element must carry all these keys with
                                            // matching types. A missing or mistyped key throws
                                            // JSONException and ends the loop. Beans already
                                            // appended from this page stay in the static cache,
                                            // and the caller gets the "data error" message.
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject rs = array.getJSONObject(i);
                                                CommContentBean bean = new CommContentBean();
                                                bean.type = rs.getInt("type");
                                                bean.createTime = rs.getInt("createTime");
                                                bean.id = rs.getInt("id");
                                                bean.isRecommend = rs.getInt("isRecommend");
                                                bean.like = rs.getInt("like");
                                                bean.order = rs.getInt("order");
                                                bean.isRecommend = rs.getInt("isRecommend");
                                                bean.pic = rs.getString("pic");
                                                bean.remark = rs.getString("remark");
                                                bean.targetUrl = rs.getString("targetUrl");
                                                bean.share = rs.getInt("share");
                                                bean.show = rs.getInt("show");
                                                bean.child_type = rs.getInt("childType");
                                                // The bean goes into the shared static list. The
                                                // callback then receives that same list object, not
                                                // a copy, so a later page also changes a list the
                                                // caller already holds.
                                                mains.add(bean);
                                            }
                                            // removeDuplicateIds removes repeated ids across all pages collected
                                            // so far, so reloading an overlapping range does not
                                            // show an item twice.
                                            callback.onSuccess(removeDuplicateIds(mains));
                                            break;
                                        // The BOU, COO and VID branches parse exactly the same
                                        // fields as MAIN. They differ only in which cache list
                                        // they fill, deduplicate and return.
                                        case BOU:
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject rs = array.getJSONObject(i);
                                                CommContentBean bean = new CommContentBean();
                                                bean.type = rs.getInt("type");
                                                bean.createTime = rs.getInt("createTime");
                                                bean.id = rs.getInt("id");
                                                bean.isRecommend = rs.getInt("isRecommend");
                                                bean.like = rs.getInt("like");
                                                bean.order = rs.getInt("order");
                                                bean.isRecommend = rs.getInt("isRecommend");
                                                bean.pic = rs.getString("pic");
                                                bean.remark = rs.getString("remark");
                                                bean.targetUrl = rs.getString("targetUrl");
                                                bean.share = rs.getInt("share");
                                                bean.show = rs.getInt("show");
                                                bean.child_type = rs.getInt("childType");
                                                bous.add(bean);
                                            }
                                            callback.onSuccess(removeDuplicateIds(bous));
                                            break;
                                        case COO:
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject rs = array.getJSONObject(i);
                                                CommContentBean bean = new CommContentBean();
                                                bean.type = rs.getInt("type");
                                                bean.createTime = rs.getInt("createTime");
                                                bean.id = rs.getInt("id");
                                                bean.isRecommend = rs.getInt("isRecommend");
                                                bean.like = rs.getInt("like");
                                                bean.order = rs.getInt("order");
                                                bean.isRecommend = rs.getInt("isRecommend");
                                                bean.pic = rs.getString("pic");
                                                bean.remark = rs.getString("remark");
                                                bean.targetUrl = rs.getString("targetUrl");
                                                bean.share = rs.getInt("share");
                                                bean.show = rs.getInt("show");
                                                bean.child_type = rs.getInt("childType");
                                                coos.add(bean);
                                            }
                                            callback.onSuccess(removeDuplicateIds(coos));
                                            break;
                                        case VID:
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject rs = array.getJSONObject(i);
                                                CommContentBean bean = new CommContentBean();
                                                bean.type = rs.getInt("type");
                                                bean.createTime = rs.getInt("createTime");
                                                bean.id = rs.getInt("id");
                                                bean.isRecommend = rs.getInt("isRecommend");
                                                bean.like = rs.getInt("like");
                                                bean.order = rs.getInt("order");
                                                bean.isRecommend = rs.getInt("isRecommend");
                                                bean.pic = rs.getString("pic");
                                                bean.remark = rs.getString("remark");
                                                bean.targetUrl = rs.getString("targetUrl");
                                                bean.share = rs.getInt("share");
                                                bean.show = rs.getInt("show");
                                                bean.child_type = rs.getInt("childType");
                                                vids.add(bean);
                                            }
                                            callback.onSuccess(removeDuplicateIds(vids));
                                            break;
                                    }
                                    // Logs the size of the page just received, not the size of the
                                    // accumulated list.
                                    LogUtils.e("CommProtocol", "" + array.length());
                                }else{
                                    // The message reads "already the last page", for an empty data
                                    // array.
                                    callback.onString("已经是最后一页了！");
                                }
                            }else{
                                callback.onString("已经是最后一页了！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onString("数据错误！");
                        }
                    }

                    // Network failure, start and progress events are forwarded unchanged. Only the
                    // success path adds parsing and caching.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onFailure(error, msg);
                    }

                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        callback.onLoading(total, current, isUploading);
                    }
                });
    }

    // Removes entries with a duplicate id in place, keeping the first occurrence.
    private static List<CommContentBean> removeDuplicateIds(List<CommContentBean> list){
        // Worked example, ids [5,7,5,9,7]. With i=0 (id 5), j runs from 4 down to 1 and removes
        // index 2, giving [5,7,9,7]. With i=1 (id 7), j starts at 3 and removes it, giving
        // [5,7,9]. At i=2 the bound size-1 is 2, so the loop ends. An empty or one-item list never
        // enters the loop, because the bound is -1 or 0.
        for (int i = 0; i < list.size()-1; i++) {
            // j walks from the end down to i+1. A removal at j therefore shifts only the items
            // already checked above it. The bound size()-1 is re-read each pass, so shrinking
            // stays in range. Each call rescans the whole cache, so the work grows with the square
            // of all pages loaded so far.
            for (int j = list.size()-1; j >i; j--) {
                // Only ids are compared. Two entries with the same id but different other fields
                // count as duplicates, and the later one is dropped.
                if (list.get(j).id==list.get(i).id){
                    list.remove(j);
                }
            }

        }
        return list;
    }

    /**
     * Shared by getComm and Search. onSuccess gets a parsed list, and onString gets a user-facing
     * text for the empty-page, bad-status or unparseable cases. The other three methods mirror the
     * HttpUtils request lifecycle.
     */
    public interface HttpUtilCallback {
        void onSuccess(List<CommContentBean> list);

        void onFailure(HttpException error, String msg);

        void onStart();

        void onLoading(long total, long current, boolean isUploading);

        void onString(String str);
    }

    /**
     * Runs a keyword search. Each successful reply fills a new list, so results handed out
     * earlier stay as they were. No callback is made if the status is not 1; a reply that cannot
     * be parsed gives onString, as in the feed loads.
     */
    public static void Search(final String keyWord, final HttpUtilCallback callback) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("keyWord", keyWord);
        http.send(HttpRequest.HttpMethod.POST, Constants.URLS.CUSTOMER_SEARCH, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            if (object.getInt("status") == 1) {
                                search = new ArrayList<>();
                                JSONArray array = object.getJSONArray("data");
                                LogUtils.e("Search", array.toString());
                                // Each result is parsed with the same keys as a feed page. One bad
                                // element throws and skips onSuccess, so no partial result reaches
                                // the caller.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject rs = array.getJSONObject(i);
                                    CommContentBean bean = new CommContentBean();
                                    bean.type = rs.getInt("type");
                                    bean.createTime = rs.getInt("createTime");
                                    bean.id = rs.getInt("id");
                                    bean.isRecommend = rs.getInt("isRecommend");
                                    bean.like = rs.getInt("like");
                                    bean.order = rs.getInt("order");
                                    bean.isRecommend = rs.getInt("isRecommend");
                                    bean.pic = rs.getString("pic");
                                    bean.remark = rs.getString("remark");
                                    bean.targetUrl = rs.getString("targetUrl");
                                    bean.share = rs.getInt("share");
                                    bean.show = rs.getInt("show");
                                    bean.child_type = rs.getInt("childType");
                                    search.add(bean);
                                }
                                // The caller gets the list built for this reply. A later Search
                                // assigns a new list, so lists from earlier calls do not change.
                                callback.onSuccess(search);

                            }
                        } catch (JSONException e) {
                            callback.onString("数据错误！");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onFailure(error, msg);
                    }

                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        callback.onLoading(total, current, isUploading);
                    }
                });
    }

    /**
     * StringCallBack serves Share and Likes, ListCallBack serves GetLike, and ObjectCallBack
     * serves GetUser. None of them has start or progress hooks.
     */
    public interface StringCallBack {
        void onSuccess(String result);

        void onFailure(HttpException error, String msg);
    }

    public interface ListCallBack {
        void onSuccess(List<Integer> list);

        void onFailure(HttpException error, String msg);
    }

    public interface ObjectCallBack {
        void onSuccess(Object obj);

        void onFailure(HttpException error, String msg);
    }

    /**
     * Posts only the item id, with no token header. Both status outcomes go to onSuccess, with a
     * "share succeeded" or "share failed" text, so the caller tells them apart by the message. A
     * reply that cannot be parsed prints a stack trace and makes no callback.
     */
    public static void Share(String itemId, final StringCallBack callback) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("itemId", itemId);
        http.send(HttpRequest.HttpMethod.POST, Constants.URLS.CUSTOMER_SHARE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.getInt("status") == 1) {
                        callback.onSuccess("分享成功!");
                    } else {
                        callback.onSuccess("分享失败!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                callback.onFailure(error, msg);
            }
        });
    }


    public static void GetLike(final ListCallBack callback) {
        // The token comes from shared preferences with "" as the default. If none is stored, the
        // header is still sent with an empty value.
        String token = MyApplication.getSpUtils().getString("Token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The type "0" is fixed here and is also sent by Likes.
        params.addBodyParameter("type", "0");
        params.addHeader("token", token);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URLS.CUSTOMER_GETLIKE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // The list is created before the status check. A status of 1 with an empty
                    // data array still calls onSuccess with an empty list.
                    List<Integer> list = new ArrayList<Integer>();
                    // Only a status of 1 reaches the callback. For other statuses and parse
                    // errors, the caller hears nothing through onSuccess or onFailure.
                    if (object.getInt("status") == 1) {
                        JSONArray array = object.getJSONArray("data");
                        LogUtils.e("contains", array.toString());
                        for (int i = 0; i < array.length(); i++) {
                            // Each element must have an integer communityItemId. The result is
                            // just these ids, in reply order, for the caller to check items
                            // against.
                            list.add(array.getJSONObject(i).getInt("communityItemId"));
                        }
                        callback.onSuccess(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                callback.onFailure(error, msg);
            }
        });
    }

    /**
     * Sends the item id with type "0" and the stored token. On status 1 the raw reply text is
     * passed to onSuccess unparsed, so the caller reads any details itself.
     */
    public static void Likes(String itemId, final StringCallBack callback) {
        String token = MyApplication.getSpUtils().getString("Token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("itemId", itemId);
        params.addBodyParameter("type", "0");
        params.addHeader("token", token);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URLS.CUSTOMER_PUSHLIKE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.getInt("status") == 1) {
                        callback.onSuccess(responseInfo.result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                callback.onFailure(error, msg);
            }
        });
    }

    /**
     * Loads the current user's profile with the stored token. The "status" field is not checked,
     * so success depends only on "data" being present with all seven fields of the expected types;
     * otherwise onFailure is called.
     */
    public static void GetUser(final ObjectCallBack callback) {
        String token = MyApplication.getSpUtils().getString("Token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // There are no body parameters, so the token header is the only thing that identifies
        // whose profile is returned.
        params.addHeader("token", token);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URLS.CUSTOMER_DETAIL_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("GetUser", responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // If "data" is missing or any field has the wrong type, JSONException is
                    // thrown and passed on to onFailure.
                    JSONObject data = object.getJSONObject("data");
                    // This reads "authenticated" once just for the log. It throws before the bean
                    // is built if that field is missing.
                    LogUtils.e("GetUser",data.getInt("authenticated")+"");
                    UserBean bean = new UserBean();
                    bean.account = data.getInt("account");
                    bean.authenticated = data.getInt("authenticated");
                    bean.id = data.getInt("id");
                    bean.credit = data.getInt("credit");
                    bean.name = data.getString("name");
                    bean.portrait = data.getString("portrait");
                    bean.tel = data.getString("tel");
                    callback.onSuccess(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Wrapping the JSONException in an HttpException lets callers handle parse
                    // failures through the same onFailure path as network errors. The "data error"
                    // text is the msg.
                    callback.onFailure(new HttpException(e), "数据错误！");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failures pass straight through with the library's own error and message.
                callback.onFailure(error, msg);
            }
        });
    }
}
