/*
 * Lets the user withdraw part of the wallet balance, which arrives in the launching intent's
 * "balance" extra, to a chosen account. onCreate calls initData, which builds the payment-method
 * list, injects views and wires listeners in init, then fetches saved accounts whose names fill
 * the spinner in callback's onFinish. The amount TextWatcher and the spinner listener share the
 * isAbove and position fields to decide whether Next is enabled, so both need a valid amount and a
 * non-prompt item. Pressing Next posts the account name and amount, and callback_tixian reports
 * the result and closes the progress dialog.
 */
package wb.zhongfeng.v8;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import wb.zhongfeng.v8.adapter.PayYueAdapter;
import wb.zhongfeng.v8.bean.PayWay;
import wb.zhongfeng.v8.bean.PayZhanghu;
import wb.zhongfeng.v8.bean.ZhanghuBean;
import wb.zhongfeng.v8.util.MachineInfo;
import wb.zhongfeng.v8.util.TShow;

/**
 * 余额提现界面
 */
public class UIYueTixian extends Activity implements View.OnClickListener {

    @ViewInject(R.id.title_back)
    private LinearLayout back;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.title_ok)
    private TextView detail;
    @ViewInject(R.id.yue)
    private TextView balance;
    @ViewInject(R.id.edit_payyue)
    private EditText yue;
    @ViewInject(R.id.next)
    private Button next;
    @ViewInject(R.id.zhanghu)
    private Spinner zhanghu;
    @ViewInject(R.id.yuetixianselect)
    private ListView payueselect;

    /**
     * Last amount parsed from the input when Next is pressed, in currency units rather than
     * hundredths.
     */
    private float amount;
    /**
     * Index of the tapped payment-method row, recorded by the list's click listener.
     */
    private int listitem;
    private PayYueAdapter payyueAdaper;
    private ArrayList<PayWay> list;
    private ArrayList<PayZhanghu> zhanghulist;
    private String balan;
    /**
     * Balance in hundredths, compared against the typed amount scaled the same way.
     */
    private int balan_float;
    private KJHttp http;
    /**
     * Accounts parsed from the server; null until a successful response, and extended locally when
     * a new account is saved.
     */
    private List<ZhanghuBean> entity;
    /**
     * Spinner items: a prompt at index 0, then account names, then the create-account entry last;
     * the spinner selection indexes into this list.
     */
    private ArrayList<String> nameslist;
    private ProgressDialog dialog;
    private final int DECIMAL_DIGITS = 2;// 小数的位数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_yue_tixian);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initData();
    }

    /**
     * list must exist before init builds the adapter from it, and http before getAccountInfo uses
     * it.
     */
    private void initData() {
        list = new ArrayList<PayWay>();
        list.add(new PayWay(true, PayWay.alipay_way));
        zhanghulist = new ArrayList<PayZhanghu>();
        nameslist = new ArrayList<String>();
        http = new KJHttp();
        init();
        getAccountInfo();
    }

    /**
     * Loads saved accounts using the stored session cookie; with no session id nothing is sent, so
     * callback never runs and the spinner gets no items.
     */
    private void getAccountInfo() {
        HttpParams params = new HttpParams();
        String cookieValue = MyAppLication.myinfo.getJSESSIONID();
        if (!TextUtils.isEmpty(cookieValue)) {
            params.putHeaders("Cookie", "JSESSIONID=" + cookieValue);
            http.get("http://203.0.113.10:8080/VMai/pay/tixian",
                    params, false, callback);
        }
    }

    private HttpCallBack callback = new HttpCallBack() {

        @Override
        public void onSuccess(String t) {
            entity = JSONObject.parseArray(t, ZhanghuBean.class);
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            super.onFailure(errorNo, strMsg);
            TShow.showShort(UIYueTixian.this, "网络信息获取失败");
        }

        @Override
        public void onFinish() {
            // The prompt goes first so that index 0 means no account chosen, which both enable
            // checks rely on.
            nameslist.add("请选择账户");
            if (entity != null && entity.size() > 0) {
                for (int i = 0; i < entity.size(); i++) {
                    String name = entity.get(i).getName();
                    // Accounts with empty names are left out of the spinner.
                    if (!"".equals(name)) {
                        nameslist.add(name);
                    }

                }

            }
            // Kept last so onItemSelected can detect it by the index nameslist.size() - 1.
            nameslist.add("创建账户");

            ArrayAdapter<String> zhanghuAdapter = new ArrayAdapter<>(
                    UIYueTixian.this, android.R.layout.simple_list_item_1,
                    nameslist);
            zhanghu.setAdapter(zhanghuAdapter);
            zhanghu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    position = arg2;
                    // Enables Next only for a non-prompt item while the watcher has judged the
                    // amount valid, which it records by setting isAbove to false.
                    if (0 != arg2 && !isAbove) {
                        next.setBackgroundResource(R.drawable.confirmpay_btn);
                        next.setEnabled(true);
                    } else {
                        next.setBackgroundResource(R.drawable.nextpay_btn);
                        next.setEnabled(false);
                    }

                    // 最后一项为“创建账户”
                    if (arg2 == nameslist.size() - 1) {
                        startActivityForResult(new Intent(UIYueTixian.this,
                                UISaveAccount.class), 2);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            // Size 2 means no saved accounts, so the prompt stays selected; otherwise the first
            // account at index 1 is preselected.
            if (nameslist.size() == 2) {
                zhanghu.setSelection(0);
            } else {
                zhanghu.setSelection(1);
            }

        }
    };

    private void init() {
        ViewUtils.inject(this);
        // 文字赋值
        title.setText("余额提现");
        Intent intent = getIntent();
        // The balance extra must be present; its last character is dropped before parsing, so
        // 12.50 followed by one trailing character becomes 12.5, then 1250 hundredths.
        balan = intent.getExtras().getString("balance");
        balan_float = (int) (Float.valueOf(balan.substring(0,
                balan.length() - 1)) * 100);
        balance.setText(balan);

        back.setOnClickListener(this);
        next.setOnClickListener(this);
        detail.setOnClickListener(this);
        detail.setText("账户明细");
        payyueAdaper = new PayYueAdapter(UIYueTixian.this, list);
        payueselect.setAdapter(payyueAdaper);
        payueselect.setDivider(null);

        payueselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Sets the image flag on the tapped row, clears it on every other row, then hands
                // the list back to the adapter.
                for (int i = 0; i < list.size(); i++) {
                    PayWay pay = list.get(i);
                    if (i == arg2) {
                        pay.setImg(true);
                    } else {
                        pay.setImg(false);
                    }
                }
                listitem = arg2;
                payyueAdaper.setList(list);
            }
        });

        yue.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Parses the text into hundredths; empty or unparsable text such as a lone "."
                // counts as zero.
                int s_float = 0;
                if (s.length() == 0) {
                    s_float = 0;
                } else {
                    try {
                        s_float = (int) ((Float.valueOf("" + s)) * 100);
                    } catch (NumberFormatException e) {
                        s_float = 0;
                    }
                }

                // With a balance of 1250 hundredths, typing 12.6 gives 1260, so isAbove becomes
                // true and Next is disabled; 12.5 gives 1250 and enables Next if an account is
                // chosen.
                if (0 != s.length() && s_float != 0
                        && s_float <= balan_float && position != 0) {
                    isAbove = false;
                    next.setBackgroundResource(R.drawable.confirmpay_btn);
                    next.setEnabled(true);
                } else {
                    isAbove = true;
                    next.setBackgroundResource(R.drawable.nextpay_btn);
                    next.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {


            }

        });
        // 限制小数点后的位数
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                // An empty source is a deletion and is allowed by returning null, which keeps the
                // change.
                if (!source.toString().equals("")) {
                    // Counts the digits already after the point: with "3.4", one more gives 1 + 1
                    // - 2 = 0 and is accepted; with "3.45" the result is 1, and returning an empty
                    // string rejects the input.
                    String[] str = dest.toString().split("\\.");
                    if (str.length > 1) {
                        String str1 = str[1];
                        int calculateValue = str1.length() + 1 - DECIMAL_DIGITS;
                        if (calculateValue > 0) {
                            return "";
                        }
                    }
                }
                return null;
            }
        };
        // setFilters replaces any filters set in the layout.
        yue.setFilters(new InputFilter[]{filter});


    }

    /**
     * Starts true so Next stays disabled until the watcher sees a valid amount.
     */
    private boolean isAbove = true;
    /**
     * Selected spinner index; 0 is the prompt.
     */
    private int position = 0;
    private String payway = "alipay";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // Going back opens the wallet screen explicitly before finishing.
                startActivity(new Intent(UIYueTixian.this, UIMyWallet.class));
                finish();
                break;
            case R.id.title_ok:
                startActivity(new Intent(UIYueTixian.this,
                        UIAccountDetail.class));
                break;
            case R.id.next:
                // 提交提现请求
                amount = Float.valueOf(yue.getText().toString());
                String name = nameslist.get(position);
                if (MachineInfo.isNetWorkConnected(UIYueTixian.this)) {
                    // This dialog is closed in callback_tixian's onFinish.
                    dialog = new ProgressDialog(this);
                    dialog.setMessage("提交信息中..");
                    dialog.setCanceledOnTouchOutside(false);
                    // Fixes the dialog window at 500 by 300 pixels.
                    dialog.getWindow().setLayout(500, 300);
                    dialog.show();
                    SubmitTixianInfo(amount, name);
                } else {
                    Toast.makeText(this, "当前无网络", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }

    }

    /**
     * 提交提现信息
     */
    private void SubmitTixianInfo(float amount, String name) {
        // Sends the name as alipay_name and the float amount as text, so 12.5 becomes "12.5";
        // without a session id no request is made.
        HttpParams params = new HttpParams();
        String cookieValue = MyAppLication.myinfo.getJSESSIONID();
        if (!TextUtils.isEmpty(cookieValue)) {
            params.putHeaders("Cookie", "JSESSIONID=" + cookieValue);
            params.put("alipay_name", name);
            params.put("money", amount + "");
            http.post("http://203.0.113.10:8080/VMai/pay/Payment",
                    params, false, callback_tixian);
        }

    }

    private HttpCallBack callback_tixian = new HttpCallBack() {

        @Override
        public void onSuccess(String t) {
            // The server replies with plain text; only "success" or "fail", ignoring case, shows a
            // message, and only "success" leaves for the account detail screen.
            if ("success".equalsIgnoreCase(t)) {
                TShow.showShort(UIYueTixian.this, "申请提现成功");
                startActivity(new Intent(UIYueTixian.this, UIAccountDetail.class));
                finish();
            } else if ("fail".equalsIgnoreCase(t)) {
                TShow.showShort(UIYueTixian.this, "申请提现失败");
            }
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            super.onFailure(errorNo, strMsg);
            TShow.showShort(UIYueTixian.this, "网络信息获取失败");
        }

        @Override
        public void onFinish() {

            // Closes the dialog that onClick opened, after either a success or a failure.
            dialog.cancel();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 2 is the account form; result 100 carries the saved name in its "name" extra.
        if (requestCode == 2) {
            if (resultCode == 100) {
                TShow.showShort(this, "保存成功");
                String name = data.getExtras().getString("name");
                if (entity == null) {
                    entity = new ArrayList<ZhanghuBean>();
                }
                // The new account gets the id entity.size() + 1 and goes after the first entry, or
                // first if entity is empty.
                ZhanghuBean lbean = new ZhanghuBean((entity.size() + 1) + "", name);
                entity.add(Math.min(1, entity.size()), lbean);
                // Inserted at index 1, just after the prompt, so the index-1 selection below picks
                // the new account.
                nameslist.add(1, name);
            }

            // Reselecting moves off the create entry; with no accounts the prompt is shown again.
            if (nameslist.size() == 2) {
                zhanghu.setSelection(0);
            } else {
                zhanghu.setSelection(1);
            }
            ((ArrayAdapter) zhanghu.getAdapter()).notifyDataSetChanged();
        }


    }

    @Override
    public void onBackPressed() {
        // Matches the title back button by opening the wallet screen before finishing.
        startActivity(new Intent(UIYueTixian.this, UIMyWallet.class));
        finish();
        super.onBackPressed();
    }
}
