/*
 * Looks up a parcel's tracking history and shows it on one of three pages. initData takes the
 * tracking number and company name from the host activity's intent, turns the name into a company
 * code using the list held by SplashActivity, and sends a blocking query to a remote express API.
 * processSearchResult picks the page from the reply's status. "0" becomes the empty page, filled
 * by posting setEmptyViewData to the main thread. Any other non-empty status becomes the success
 * page, filled by setSuccessViewData when initSuccessView builds it. A missing status or any
 * failure becomes the error page. Both data pages show the logo, company and a tracking number
 * split into groups of three characters.
 */
package jqs.d4.client.customer.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.activity.SplashActivity;
import jqs.d4.client.customer.adapter.ExpressSearchResultAdapter;
import jqs.d4.client.customer.base.BaseLoadingFragment;
import jqs.d4.client.customer.base.BaseLoadingPager;
import jqs.d4.client.customer.base.MyApplication;
import jqs.d4.client.customer.bean.EmptyLogisticsDetailsBean;
import jqs.d4.client.customer.bean.ExpressCompanyBean;
import jqs.d4.client.customer.bean.ExpressCompanyDataBean;
import jqs.d4.client.customer.bean.SuccessLogisticsDetailsBean;
import jqs.d4.client.customer.utils.HttpUtil;
import jqs.d4.client.customer.utils.LogUtils;
import jqs.d4.client.customer.utils.UIUtils;
import jqs.d4.client.customer.utils.UnitConvertUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchExpressResultFragment extends BaseLoadingFragment {

    private static final String TAG = SearchExpressResultFragment.class.getSimpleName();

    private OkHttpClient mClient;
    /**
     * Filled from the intent extras "nu" and "company"; stays null if the activity has no intent.
     */
    private String mNu;
    private String mCompany;
    private ExpressCompanyBean mExpressCompanyBean;
    /**
     * Set only for a status "0" reply and read by setEmptyViewData.
     */
    private EmptyLogisticsDetailsBean mEmptyLogisticsDetailsBean;
    /**
     * Set for any other non-empty status and read by setSuccessViewData.
     */
    private SuccessLogisticsDetailsBean mSuccessLogisticsDetailsBean;
    /**
     * Logo size: 51dp converted to pixels once, when the fragment object is created, using the
     * application context.
     */
    private int widthPx = UnitConvertUtils.dip2px(UIUtils.getContext(),51.0F);
    private int heightPx = UnitConvertUtils.dip2px(UIUtils.getContext(),51.0F);

    private ListView mResultLvDetails;
    private CircleImageView mResultClvLogo;
    private ExpressSearchResultAdapter mAdapter;
    private TextView mResultTvExpress;
    private TextView mResultTvNumber;
    private CircleImageView mEmptyClvLogo;
    private TextView mEmptyTvExpress;
    private TextView mEmptyTvNumber;
    private TextView mEmptyTvReason;

    /**
     * 如果没有网络或者404请求失败，那么直接显示错误布局和重新加载
     *
     * 如果返回值没有物流信息，那么就直接返回EMPTY结果，显示空物流布局
     */
    @Override
    public BaseLoadingPager.LoadedResult initData() {
        //一。获取意图携带的快递单号和快递公司
        Intent intent = getActivity().getIntent();
        if(intent != null){
            mNu = intent.getStringExtra("nu");
            mCompany = intent.getStringExtra("company");
            LogUtils.d(TAG, "nu = " + mNu + " , company = " + mCompany);
        }

        //二。根据快递公司名字获取对应的code
        String companyCode = getCompanyCode(mCompany);

        //三.发送快递查询请求查询
        return sendSearchRuquest(mNu, companyCode);
    }


    @Override
    public View initErrorView() {
        return View.inflate(getContext(), R.layout.layout_pager_error, null);
    }

    @Override
    public View initEmptyView() {
        View emptyView = View.inflate(getContext(), R.layout.layout_search_result_empty, null);

        // These fields are the targets of setEmptyViewData, which is posted to the main thread
        // from the loading pass.
        mEmptyClvLogo = (CircleImageView) emptyView.findViewById(R.id.empty_clv_logo);
        mEmptyTvExpress = (TextView) emptyView.findViewById(R.id.empty_tv_express);
        mEmptyTvNumber = (TextView) emptyView.findViewById(R.id.empty_tv_number);
        mEmptyTvReason = (TextView) emptyView.findViewById(R.id.empty_tv_reason);

        return emptyView;
    }

    @Override
    public View initSuccessView() {
        View successView = View.inflate(getContext(), R.layout.layout_search_result_success, null);

        mResultClvLogo = (CircleImageView) successView.findViewById(R.id.result_clv_logo);
        mResultTvExpress = (TextView) successView.findViewById(R.id.result_tv_express);
        mResultTvNumber = (TextView) successView.findViewById(R.id.result_tv_number);
        mResultLvDetails = (ListView) successView.findViewById(R.id.result_lv_details);

        //设置成功布局的数据
        setSuccessViewData();

        return successView;
    }

    /**
     * Scans the company list that SplashActivity holds, and the first entry whose name equals the
     * given name supplies the code. If that list is absent, the name is null or nothing matches,
     * the code is an empty string and the query is still sent.
     */
    private String getCompanyCode(String company) {
        mExpressCompanyBean = SplashActivity.mExpressCompanyBean;
        if(mExpressCompanyBean != null){
            for (ExpressCompanyDataBean dataBean : mExpressCompanyBean.data) {
                if(dataBean.name.equals(company)){
                    return dataBean.code;
                }
            }
        }
        return "";
    }


    private BaseLoadingPager.LoadedResult sendSearchRuquest(String nu, String companyCode) {
        //1.构建okhttpClient对象
        if(mClient == null){
            mClient = new OkHttpClient();
        }
        //2,构建请求的路径
        Map<String, Object> map = new HashMap<String, Object>();
        // com and nu carry the company code and tracking number; the other two parameters are
        // fixed values.
        map.put("com", companyCode);
        map.put("nu", nu);
        map.put("muti", "0");
        map.put("order", "desc");

        // HttpUtil turns the map into the query string appended to the endpoint below.
        String urlParamsByMap = HttpUtil.getUrlParamsByMap(map);

        String url = "http://apis.baidu.com/kuaidicom/express_api/express_api?" + urlParamsByMap;
        LogUtils.d(TAG, "快递查询请求路径：" + url);
        Request request = new Request.Builder()
                .get()
                .addHeader("apikey", "YOUR_BAIDU_API_KEY") // 百度应用服务接口的key
                .url(url)
                .build();
        //3.返回结果
        BaseLoadingPager.LoadedResult result = null;
        try {
            // execute() blocks until the reply arrives. A non-2xx status or an IOException gives
            // ERROR without reading the body.
            Response execute = mClient.newCall(request).execute();
            if(execute.isSuccessful()){
                String resultJsonString = execute.body().string();
                LogUtils.d(TAG, "快递查询结果： " + resultJsonString);

                //4.解析返回结果的json数据
                result = processSearchResult(resultJsonString);

            }else{
                result = BaseLoadingPager.LoadedResult.ERROR;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = BaseLoadingPager.LoadedResult.ERROR;
        }

        return result;
    }

    /**
     * The status is read with optString, which gives "" when the field is absent, so a reply
     * without a status counts as ERROR rather than success. Only exactly "0" is treated as having
     * no tracking data; every other value is parsed as a success reply. Text that is not a JSON
     * object gives ERROR.
     */
    private BaseLoadingPager.LoadedResult processSearchResult(String resultJsonString) {
        BaseLoadingPager.LoadedResult result = null;
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(resultJsonString);
            String status = jsonObject.optString("status");
            if("0".equals(status)){
                //没有物流信息，就直接让显示空物流详情数据展示
                mEmptyLogisticsDetailsBean = gson.fromJson(resultJsonString, EmptyLogisticsDetailsBean.class);
                LogUtils.d(TAG,  "空物流信息：" + mEmptyLogisticsDetailsBean.toString());
                // The empty-page views must be changed on the main thread, so filling them is
                // posted instead of done here. mEmptyLogisticsDetailsBean is already set when the
                // runnable runs.
                MyApplication.getAppMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        setEmptyViewData();
                    }
                });
                result = BaseLoadingPager.LoadedResult.EMPTY;
            }else if(status.length() == 0){
                result = BaseLoadingPager.LoadedResult.ERROR;
            }else {
                //有物流信息，解析下来，让成功布局显示
                mSuccessLogisticsDetailsBean = gson.fromJson(resultJsonString, SuccessLogisticsDetailsBean.class);
                LogUtils.d(TAG,  "有详细物流信息：" + mSuccessLogisticsDetailsBean.toString());

                // No UI work here: the success page reads mSuccessLogisticsDetailsBean when
                // initSuccessView builds it.
                result = BaseLoadingPager.LoadedResult.SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = BaseLoadingPager.LoadedResult.ERROR;
        }

        return result;
    }

    /**
     * Does nothing if no success reply has been parsed.
     */
    private void setSuccessViewData() {
        if(mSuccessLogisticsDetailsBean != null){
            //一。设置头补份
            //1.公司logo
            int output_x = UnitConvertUtils.dip2px(getContext(), 51f);
            int output_y = UnitConvertUtils.dip2px(getContext(), 51f);
            Picasso.with(getActivity()).load(mSuccessLogisticsDetailsBean.ico)
                    .resize(output_x,output_y)
                    .placeholder(R.mipmap.express_company_normal)
                    .error(R.mipmap.express_company_normal)
                    .into(mResultClvLogo);
            //2.快递公司
            mResultTvExpress.setText(mSuccessLogisticsDetailsBean.company);
            //3.快递单号
            StringBuffer stringBuffer = new StringBuffer(mSuccessLogisticsDetailsBean.nu);
            // Numbers longer than 7 get spaces after the third and sixth characters. The second
            // insert uses index 7 because the first space shifted the rest by one. For
            // "123456789012": first "123 456789012", then "123 456 789012".
            if(mSuccessLogisticsDetailsBean.nu.length()>7){
                stringBuffer.insert(3, " ");
                stringBuffer.insert(7, " ");
            }
            // Numbers longer than 10 also get a space after the ninth character, at index 11 after
            // two shifts: "123 456 789 012". An 8-character number stops at "123 456 78".
            if(mSuccessLogisticsDetailsBean.nu.length()>10){
                stringBuffer.insert(11, " ");
            }
            mResultTvNumber.setText(stringBuffer.toString());

            //二。设置数据
            mAdapter = new ExpressSearchResultAdapter(getContext(), mSuccessLogisticsDetailsBean);
            mResultLvDetails.setAdapter(mAdapter);
        }

    }

    private void setEmptyViewData() {
        if (mEmptyLogisticsDetailsBean != null){
            Picasso.with(getActivity()).load(mEmptyLogisticsDetailsBean.ico)
                    .resize(widthPx,heightPx)
                    .placeholder(R.mipmap.express_company_normal)
                    .error(R.mipmap.express_company_normal)
                    .into(mEmptyClvLogo);

            // Fallback text, shown when the reply's reason is null, empty or only whitespace.
            String strReason = "快递公司参数异常：单号不存在或者已经过期";

            if (!TextUtils.isEmpty(mEmptyLogisticsDetailsBean.reason)&&
                    mEmptyLogisticsDetailsBean.reason.trim().length() != 0){
                mEmptyTvReason.setText(mEmptyLogisticsDetailsBean.reason);
            }else {
                mEmptyTvReason.setText(strReason);
            }

            mEmptyTvExpress.setText(mEmptyLogisticsDetailsBean.company);

            // Same grouping as in setSuccessViewData: spaces after the third, sixth and ninth
            // characters, depending on length.
            StringBuffer stringBuffer = new StringBuffer(mEmptyLogisticsDetailsBean.nu);
            if(mEmptyLogisticsDetailsBean.nu.length()>7){
                stringBuffer.insert(3, " ");
                stringBuffer.insert(7, " ");
            }
            if(mEmptyLogisticsDetailsBean.nu.length()>10){
                stringBuffer.insert(11, " ");
            }
            mEmptyTvNumber.setText(stringBuffer.toString());
        }


    }
}
