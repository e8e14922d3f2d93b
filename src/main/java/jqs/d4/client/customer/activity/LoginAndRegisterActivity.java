/*
 * Hosts the login and register fragments in one container and switches between them through a
 * radio group. initFragment adds or reuses both fragments with fixed tags and leaves register
 * hidden. Checking a radio button calls onCheckedChanged, which hides one fragment and shows the
 * other. The back icon returns from register to login and closes the screen only when login is
 * already shown.
 */
package jqs.d4.client.customer.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.base.BaseActivity;
import jqs.d4.client.customer.fragment.member.LoginFragment;
import jqs.d4.client.customer.fragment.member.RegisterFragment;

/**
 * 用户中心
 * 登录界面和注册界面都是使用的Fragment，通过RadioGroup的选中变化
 * (onCheckedChanged)实现登录和注册Fragment的切换
 */
public class LoginAndRegisterActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @InjectView(R.id.member_rb_login)
    RadioButton mMemberRbLogin;
    @InjectView(R.id.member_rb_register)
    RadioButton mMemberRbRegister;
    @InjectView(R.id.member_rg_select)
    RadioGroup mMemberRgSelect;
    @InjectView(R.id.member_content_fragment)
    FrameLayout mMemberContentFragment;
    @InjectView(R.id.member_iv_back)
    ImageView mMemberIvBack;
    private LoginFragment mLoginFragment;
    private RegisterFragment mRegisterFragment;
    /**
     * Tags used to find the fragments after the system restores a recreated screen; changing them
     * would add duplicate fragments on recreation.
     */
    public static final String LOGINFRAGMENT = "LoginFragment";
    public static final String REGISTERFRAGMENT = "RegisterFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        // Binds the views before initView, initData and initListener touch them.
        ButterKnife.inject(this);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        ButterKnife.inject(this);
    }

    /**
     * Order matters: login is checked before the change listener is set, so no callback fires yet,
     * and initFragment must run before showLoginFragment because it assigns the two fragment
     * fields that showLoginFragment hides and shows.
     */
    private void initData() {
        //默认进设置为登录界面
        mMemberRgSelect.check(R.id.member_rb_login);
        //初始化Fragment对象
        initFragment();
        //加载默认界面为登录界面
        showLoginFragment();

        //RadioGroup RadioButton的点击监听
        mMemberRgSelect.setOnCheckedChangeListener(this);
    }

    private void initListener() {
        //返回键的监听
        mMemberIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With register checked, back checks login, which fires onCheckedChanged and shows
                // the login fragment instead of closing; with login checked it finishes.
                switch (mMemberRgSelect.getCheckedRadioButtonId()) {
                    case R.id.member_rb_register:
                        //切换到登录界面
                        mMemberRgSelect.check(R.id.member_rb_login);
                        break;
                    case R.id.member_rb_login:
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Both fragments are added once to the same container and later only hidden or shown, so each
     * keeps its state while switching. The tags name them in the FragmentManager, where a
     * recreated screen finds the ones the system restored.
     */
    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // 界面重建时系统已恢复这两个Fragment，沿用它们
        mLoginFragment = (LoginFragment) fragmentManager.findFragmentByTag(LOGINFRAGMENT);
        mRegisterFragment = (RegisterFragment) fragmentManager.findFragmentByTag(REGISTERFRAGMENT);

        // Only a fragment that was not restored is created and added, so each tag maps to one
        // fragment in the container.
        if (null == mLoginFragment) {
            mLoginFragment = new LoginFragment();
            //第一个参数表示存放到那个布局面的位置
            ft.add(R.id.member_content_fragment, mLoginFragment, LOGINFRAGMENT);
        }
        if (null == mRegisterFragment) {
            mRegisterFragment = new RegisterFragment();
            ft.add(R.id.member_content_fragment, mRegisterFragment, REGISTERFRAGMENT);
        }

        //隐藏注册Fragment
        ft.hide(mRegisterFragment);

        //提交事务
        ft.commit();
    }
    //加载登录Fragment
    public void showLoginFragment() {
        // Checking an already checked button does not fire onCheckedChanged again, so calling this
        // from that callback does not loop; when called directly it keeps the radio buttons in
        // step with the shown fragment.
        mMemberRgSelect.check(R.id.member_rb_login);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.hide(mRegisterFragment);
        ft.show(mLoginFragment);

        //提交事务
        ft.commit();
    }

    //加载注册Fragment
    private void showRegisterFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.hide(mLoginFragment);
        ft.show(mRegisterFragment);

        //提交事务
        ft.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two buttons are ignored.
        switch (checkedId) {
            case R.id.member_rb_login:
                showLoginFragment();
                break;
            case R.id.member_rb_register:
                showRegisterFragment();
                break;
        }
    }
}
