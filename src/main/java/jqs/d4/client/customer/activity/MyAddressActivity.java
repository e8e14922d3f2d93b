/*
 * Lists the user's saved addresses through a MyAddressFragment declared in the layout. The FLAG
 * extra selects pick mode or manage mode. Adding an address opens AddAddressActivity for a result,
 * and only an OK result makes the fragment reload its list and show a confirmation toast.
 */
package jqs.d4.client.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.fragment.MyAddressFragment;
import jqs.d4.client.customer.utils.ToastUtils;

/**
 * 我的地址：FLAG 为 1 时选择地址并返回，否则管理地址
 */
public class MyAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that links the result from AddAddressActivity back to onActivityResult.
     */
    private static final int REQUEST_ADD_ADDRESS = 103;

    /**
     * 1：选择地址模式
     */
    public int temp_Flag;
    private MyAddressFragment mMyAddressFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        // A missing FLAG extra reads as 0, so the screen opens in manage mode unless the caller
        // passes 1.
        temp_Flag = getIntent().getIntExtra("FLAG", 0);
        ((TextView) findViewById(R.id.title_tv_content)).setText(temp_Flag == 1 ? "选择地址" : "我的地址");
        findViewById(R.id.title_iv_back).setOnClickListener(this);
        findViewById(R.id.address_tv_add).setOnClickListener(this);
        // The fragment is declared in the layout, so it exists once setContentView returns. The
        // cast fails if that slot holds another fragment type.
        mMyAddressFragment = (MyAddressFragment) getSupportFragmentManager().findFragmentById(R.id.address_fm_details);
        //激活Fragment加载网络数据
        mMyAddressFragment.afreshAddressData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_back:
                finish();
                break;
            case R.id.address_tv_add:
                startActivityForResult(new Intent(this, AddAddressActivity.class), REQUEST_ADD_ADDRESS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match. A cancelled add leaves the list as it
        // was and shows no toast.
        if (requestCode == REQUEST_ADD_ADDRESS && resultCode == RESULT_OK) {
            mMyAddressFragment.afreshAddressData();
            ToastUtils.showShort("添加地址成功");
        }
    }
}
