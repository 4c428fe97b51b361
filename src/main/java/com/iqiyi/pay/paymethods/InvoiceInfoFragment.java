/*
 * Runs a form that collects an email address, one of two kinds of details and their sub-fields,
 * then copies them into checkout arguments and executes a pay request. onViewCreated creates the
 * PayController, copies the fragment's Bundle into a CheckoutArgs and calls setupViews, which
 * wires each section in a fixed order. TextWatchers and click listeners keep the shared fields
 * (email, juanzenCode, recipientType, recipientInfo, recipientName, recipientAddress, isPersonal)
 * in step with the screen. The OK button checks emailInvalid, then has validateRecipient re-read
 * the visible boxes, before showSuccessToast fills invoiceParams and calls execute. Results go
 * through Pay.Callback2 to inherited handlers, and the controller is paused in onPause and
 * released in onDestroy.
 */
package com.iqiyi.pay.paymethods;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackUtil;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.request.model.CheckoutArgs;
import com.iqiyi.pay.core.LoadingView;
import com.iqiyi.pay.core.PayController;
import com.iqiyi.pay.core.Pay;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.vip.fragment.VipBaseFragment;

import org.velreren.android.video.pay.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements LoadingView because onViewCreated passes this fragment to PayController.create as its
 * view argument, so showProgress and close must be provided here.
 */
public class InvoiceInfoFragment extends VipBaseFragment implements LoadingView
{
    /**
     * Created in onViewCreated, paused in onPause, and released and nulled in onDestroy.
     * showSuccessToast registers it again before each execute call.
     */
    private PayController payRequest;
    /**
     * Holds the last text that passed the length and pattern check. It is reset to empty whenever
     * the current text fails, and it is copied into invoiceParams.email on submit.
     */
    private String email = "";
    /**
     * Shown by the OK handler when validateRecipient reports an out-of-range field, and hidden on
     * a submit that passes.
     */
    TextView fapiaoErrorView;
    /**
     * Shown when emailInvalid is set at submit time. The email check returns early, so one click
     * never updates both this view and fapiaoErrorView to visible.
     */
    TextView emailErrorView;
    /**
     * In the first kind, holds the code that belongs to the entry at the head of juanzenList.
     * Choosing the second kind clears it to empty, so that kind submits an empty code.
     */
    private String juanzenCode = "";
    /**
     * Holds "0", "1" or "2" for the three tabs in setupRecipientSection. The first-kind paths
     * clear it to empty, and setupRecipientSection maps empty or any other value to "0".
     */
    private String recipientType = "";
    /**
     * Shared by all four recipient TextWatchers, so the box edited last decides its value.
     * validateRecipient overwrites it from the visible tab's boxes at submit time.
     */
    private String recipientInfo = "";
    private String recipientName = "";
    private String recipientAddress = "";
    /**
     * Set to true by setupEmailInput, so an untouched email box blocks submission until a valid
     * address is typed.
     */
    private boolean emailInvalid = false;
    /**
     * Picks which section is visible and whether validateRecipient checks anything. Because it
     * starts true, the first kind's line is shown first.
     */
    private boolean isPersonal = true;
    /**
     * Built once, on the first setupJuanzenSection call. Later calls and row clicks reuse and
     * reorder it, so index 0 is always the entry that com1 shows.
     */
    private List<String> juanzenList = null;
    /**
     * One filter instance, shared by the email box and all four recipient boxes.
     */
    private InputFilter inputFilter;
    /**
     * Stays null when the fragment has no arguments. In that case showSuccessToast skips the
     * request entirely.
     */
    private CheckoutArgs invoiceParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false, so the container only supplies layout parameters; the returned
        // root is added to the container later.
        return inflater.inflate(R.layout.p_vip_zhifutong_fapiao_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The third argument is this fragment as a LoadingView, which ties showProgress and close
        // to the controller.
        payRequest = PayController.create(1, host, this);

        setTitle(getString(R.string.p_fapiao3));

        // Both error views are looked up once here and read later by the OK listener.
        fapiaoErrorView = (TextView) getView().findViewById(R.id.fapiao_error);
        emailErrorView = (TextView) getView().findViewById(R.id.email_error);

        // 过滤换行、空格等字符
        inputFilter = new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                return (source.toString().contains("\n")
                    || source.toString().contains("\\a")
                    || source.toString().contains("\b")
                    || source.toString().contains("\t")
                    || source.toString().contains("\\v")
                    || source.toString().contains("\f")
                    || source.toString().contains("\r")
                    || source.toString().contains("\0")
                    || source.toString().contains(" ")) ? "" : null;
            }
        };

        // Each key is copied into a fresh CheckoutArgs. A missing string key gives null and a
        // missing amount gives 0, which are the standard Bundle defaults.
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            invoiceParams = new CheckoutArgs();
            invoiceParams.serviceCode = bundle.getString("serviceCode");
            invoiceParams.pid = bundle.getString("pid");
            invoiceParams.payType = bundle.getString("payType");
            invoiceParams.amount = bundle.getInt("amount");
            invoiceParams.aid = bundle.getString("aid");
            invoiceParams.fc = bundle.getString("fc");
            invoiceParams.fr = bundle.getString("fr");
            invoiceParams.peopleId = bundle.getString("peopleId");
            invoiceParams.enableCustomCheckout = bundle.getString("enableCustomCheckout");
            invoiceParams.couponCode = bundle.getString("couponCode");
            invoiceParams.fv = bundle.getString("fv");
            invoiceParams.payAutoRenew = bundle.getString("payAutoRenew");
            // vipType is fixed here rather than read from the arguments.
            invoiceParams.vipType = "vip";
        }
        else
        {
            // With no arguments there is nothing to submit. The OK button still validates input
            // and sends its pingback, but showSuccessToast does nothing.
            invoiceParams = null;
        }

        // This runs after inputFilter is created because the setup methods apply the filter only
        // if it is non-null. Calling setupViews earlier would leave every box unfiltered.
        setupViews();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // payRequest is set only in onViewCreated, so this relies on the view having been created
        // first.
        payRequest.pause();
    }

    @Override
    public boolean consumesBackPress()
    {
        // Reports that this fragment handles back presses itself; the handling is in
        // onBackPressedHook.
        return true;
    }

    @Override
    public void onBackPressedHook()
    {
        super.onBackPressedHook();
        // Runs the inherited back-click handling after the base hook.
        onBackClicked();
    }

    private void setupViews()
    {
        // The order matters for recipientType. setupInvoiceKindSwitch clears it in the first kind,
        // then setupRecipientSection turns that empty value into "0", so the form starts with the
        // phone tab selected.
        setupEmailInput();
        setupInvoiceKindSwitch();
        setupJuanzenSection();
        setupRecipientSection();
        setupOkButton();

        // Sent once per view creation, before any input. The OK handler sends a separate pingback
        // with t=20.
        PayPingback pb = PingbackUtil.create("t", "22").add("rpage", "Mobile_Invoice");
        pb.send();
    }

    private void setupEmailInput()
    {
        // Starting invalid means OK shows the email error until the watcher accepts some text.
        emailInvalid = true;
        final EditText emailEdit = (EditText) getView().findViewById(R.id.email_edit);

        // The filter rejects spaces and control characters before the watcher sees them.
        if(inputFilter != null)
        {
            emailEdit.setFilters(new InputFilter[]{inputFilter});
        }

        emailEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Reads the whole box rather than s. A 31-character address fails here even if it
                // matches the pattern, and any failure also clears email, so an earlier valid
                // value cannot be submitted.
                String tempEmail = emailEdit.getText().toString();
                if(tempEmail.length() > 30 || !isValidEmail(tempEmail))
                {
                    email = "";
                    emailInvalid = true;
                    return;
                }

                emailInvalid = false;
                email = tempEmail;
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    public boolean isValidEmail(String email)
    {
        Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");

        Matcher m = p.matcher(email);

        return m.matches();
    }

    private void setupInvoiceKindSwitch()
    {
        // The two drawables are shared by both buttons and swapped between them on every click.
        final Drawable checkedDrawable = getResources().getDrawable(R.drawable.p_fapiao_1);
        final Drawable uncheckedDrawable = getResources().getDrawable(R.drawable.p_fapiao_2);
        final TextView kind1Button = (TextView) getView().findViewById(R.id.choose_fapiao_1);
        final TextView kind2Button = (TextView) getView().findViewById(R.id.choose_fapiao_2);
        final LinearLayout kind1Line = (LinearLayout) getView().findViewById(R.id.fapiao_kind1_line);
        final LinearLayout kind2Line = (LinearLayout) getView().findViewById(R.id.fapiao_kind2_line);

        // Applies the starting state from isPersonal. The branches differ in which button is drawn
        // checked, which line is visible and which kind's fields are cleared.
        if(isPersonal)
        {
            // setCompoundDrawables draws nothing unless the bounds are set, so each drawable's
            // minimum size is used as its bounds.
            checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
            uncheckedDrawable.setBounds(0, 0, uncheckedDrawable.getMinimumWidth(), uncheckedDrawable.getMinimumHeight());
            kind1Button.setCompoundDrawables(checkedDrawable, null, null, null);
            kind1Button.setBackgroundResource(R.drawable.p_draw_8dp_ff6b4e_stroke);
            kind2Button.setCompoundDrawables(uncheckedDrawable, null, null, null);
            kind2Button.setBackgroundResource(R.drawable.p_draw_8dp_e4e4e4_stroke);
            kind1Line.setVisibility(View.VISIBLE);
            kind2Line.setVisibility(View.GONE);

            // Clearing recipientType here makes the later setupRecipientSection fall back to the
            // "0" tab.
            recipientType = "";
            recipientInfo = "";
            recipientAddress = "";
            recipientName = "";
        }
        else
        {
            checkedDrawable.setBounds(0,0,checkedDrawable.getMinimumWidth(),uncheckedDrawable.getMinimumHeight());
            uncheckedDrawable.setBounds(0,0,uncheckedDrawable.getMinimumWidth(),checkedDrawable.getMinimumHeight());
            kind1Button.setCompoundDrawables(uncheckedDrawable, null, null, null);
            kind1Button.setBackgroundResource(R.drawable.p_draw_8dp_e4e4e4_stroke);
            kind2Button.setCompoundDrawables(checkedDrawable, null, null, null);
            kind2Button.setBackgroundResource(R.drawable.p_draw_8dp_ff6b4e_stroke);
            kind1Line.setVisibility(View.GONE);
            kind2Line.setVisibility(View.VISIBLE);
            juanzenCode = "";
        }

        kind1Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Discards everything stored for the second kind so none of it reaches
                // invoiceParams. A later switch back reopens the "0" tab, because recipientType is
                // now empty.
                recipientType = "";
                recipientInfo = "";
                recipientAddress = "";
                recipientName = "";
                kind1Button.setCompoundDrawables(checkedDrawable, null, null, null);
                kind2Button.setCompoundDrawables(uncheckedDrawable, null, null, null);
                kind1Button.setBackgroundResource(R.drawable.p_draw_8dp_ff6b4e_stroke);
                kind2Button.setBackgroundResource(R.drawable.p_draw_8dp_e4e4e4_stroke);
                kind1Line.setVisibility(View.VISIBLE);
                kind2Line.setVisibility(View.GONE);
                // Re-running the setup recomputes juanzenCode from the head of juanzenList, which
                // the second-kind click had cleared, and collapses the drop-down.
                setupJuanzenSection();
                isPersonal = true;
            }
        });

        kind2Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cleared so that a second-kind submit sends an empty juanzenCode.
                juanzenCode = "";
                kind1Button.setCompoundDrawables(uncheckedDrawable, null, null, null);
                kind2Button.setCompoundDrawables(checkedDrawable, null, null, null);
                kind1Button.setBackgroundResource(R.drawable.p_draw_8dp_e4e4e4_stroke);
                kind2Button.setBackgroundResource(R.drawable.p_draw_8dp_ff6b4e_stroke);
                kind1Line.setVisibility(View.GONE);
                kind2Line.setVisibility(View.VISIBLE);
                // Re-applies the tab state for the current recipientType. The tab chosen earlier
                // is kept unless the first kind was picked in between, because that click empties
                // recipientType.
                setupRecipientSection();
                isPersonal = false;
            }
        });
    }

    private void setupJuanzenSection()
    {
        // The four entries are read from resources only once, in resource order com1 to com4.
        if(juanzenList == null)
        {
            juanzenList = new ArrayList<String>();
            String com1 = getResources().getString(R.string.p_juanzen_com1);
            String com2 = getResources().getString(R.string.p_juanzen_com2);
            String com3 = getResources().getString(R.string.p_juanzen_com3);
            String com4 = getResources().getString(R.string.p_juanzen_com4);
            juanzenList.add(com1);
            juanzenList.add(com2);
            juanzenList.add(com3);
            juanzenList.add(com4);
        }

        final TextView com1 = (TextView) getView().findViewById(R.id.juanzen_com1);
        // Each setup call redraws com1 from the current list head, so the order chosen earlier
        // survives a kind switch.
        com1.setText(juanzenList.get(0));
        // The code always follows entry 0 of the list, so it belongs to the entry com1 shows.
        String first = juanzenList.get(0);
        // On the first call the head is the com1 string, which matches none of the three
        // comparisons and falls through to "9217".
        juanzenCode = first.equals(getResources().getString(R.string.p_juanzen_com2)) ? "88432"
            : first.equals(getResources().getString(R.string.p_juanzen_com3)) ? "86888"
            : first.equals(getResources().getString(R.string.p_juanzen_com4)) ? "201314" : "9217";
        ImageView imageView = (ImageView) getView().findViewById(R.id.juanzen_open);
        final TextView com2 = (TextView) getView().findViewById(R.id.juanzen_com2);
        final TextView com3 = (TextView) getView().findViewById(R.id.juanzen_com3);
        final TextView com4 = (TextView) getView().findViewById(R.id.juanzen_com4);
        com2.setText(juanzenList.get(1));
        com3.setText(juanzenList.get(2));
        com4.setText(juanzenList.get(3));
        final View div2 = getView().findViewById(R.id.div2);
        final View div3 = getView().findViewById(R.id.div3);
        final View div4 = getView().findViewById(R.id.div4);
        // Every setup call starts with the drop-down collapsed: only com1 is visible and the arrow
        // is at 0 degrees.
        com2.setVisibility(View.GONE);
        com3.setVisibility(View.GONE);
        com4.setVisibility(View.GONE);
        div2.setVisibility(View.GONE);
        div3.setVisibility(View.GONE);
        div4.setVisibility(View.GONE);
        rotateArrow(true);
        // The arrow and com1 toggle the same way, and com2's visibility is the only record of
        // whether the list is open.
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(com2.getVisibility() == View.VISIBLE)
                {
                    com2.setVisibility(View.GONE);
                    com3.setVisibility(View.GONE);
                    com4.setVisibility(View.GONE);
                    div2.setVisibility(View.GONE);
                    div3.setVisibility(View.GONE);
                    div4.setVisibility(View.GONE);
                    rotateArrow(true);
                }
                else
                {
                    com2.setVisibility(View.VISIBLE);
                    com3.setVisibility(View.VISIBLE);
                    com4.setVisibility(View.VISIBLE);
                    div2.setVisibility(View.VISIBLE);
                    div3.setVisibility(View.VISIBLE);
                    div4.setVisibility(View.VISIBLE);
                    rotateArrow(false);
                }
            }
        });

        // Tapping the selected row only opens or closes the list. It does not change the selection
        // or juanzenCode.
        com1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(com2.getVisibility() == View.VISIBLE)
                {
                    com2.setVisibility(View.GONE);
                    com3.setVisibility(View.GONE);
                    com4.setVisibility(View.GONE);
                    div2.setVisibility(View.GONE);
                    div3.setVisibility(View.GONE);
                    div4.setVisibility(View.GONE);
                    rotateArrow(true);
                }
                else
                {
                    com2.setVisibility(View.VISIBLE);
                    com3.setVisibility(View.VISIBLE);
                    com4.setVisibility(View.VISIBLE);
                    div2.setVisibility(View.VISIBLE);
                    div3.setVisibility(View.VISIBLE);
                    div4.setVisibility(View.VISIBLE);
                    rotateArrow(false);
                }
            }
        });

        // Moves the tapped entry to the front and shifts the earlier entries down one place, so
        // [A,B,C,D] becomes [B,A,C,D]. All four rows are then redrawn from the list.
        com2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String theSecond = juanzenList.get(1);
                juanzenList.remove(1);
                juanzenList.add(0,theSecond);
                com1.setText(juanzenList.get(0));
                com2.setText(juanzenList.get(1));
                com3.setText(juanzenList.get(2));
                com4.setText(juanzenList.get(3));
                // Maps the moved string back to its code by comparing it with the four resources.
                // A string that matches none leaves juanzenCode unchanged.
                if(theSecond.equals(getResources().getString(R.string.p_juanzen_com1)))
                {
                    juanzenCode = "9217";
                }
                else if(theSecond.equals(getResources().getString(R.string.p_juanzen_com2)))
                {
                    juanzenCode = "88432";
                }
                else if(theSecond.equals(getResources().getString(R.string.p_juanzen_com3)))
                {
                    juanzenCode = "86888";
                }
                else if(theSecond.equals(getResources().getString(R.string.p_juanzen_com4)))
                {
                    juanzenCode = "201314";
                }

                // Picking an entry also closes the drop-down and resets the arrow.
                com2.setVisibility(View.GONE);
                com3.setVisibility(View.GONE);
                com4.setVisibility(View.GONE);
                div2.setVisibility(View.GONE);
                div3.setVisibility(View.GONE);
                div4.setVisibility(View.GONE);
                rotateArrow(true);
            }
        });

        com3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses the same move-to-front as com2, so [A,B,C,D] becomes [C,A,B,D] and the rest
                // keep their relative order.
                String theThird = juanzenList.get(2);
                juanzenList.remove(2);
                juanzenList.add(0,theThird);
                com1.setText(juanzenList.get(0));
                com2.setText(juanzenList.get(1));
                com3.setText(juanzenList.get(2));
                com4.setText(juanzenList.get(3));

                if(theThird.equals(getResources().getString(R.string.p_juanzen_com1)))
                {
                    juanzenCode = "9217";
                }
                else if(theThird.equals(getResources().getString(R.string.p_juanzen_com2)))
                {
                    juanzenCode = "88432";
                }
                else if(theThird.equals(getResources().getString(R.string.p_juanzen_com3)))
                {
                    juanzenCode = "86888";
                }
                else if(theThird.equals(getResources().getString(R.string.p_juanzen_com4)))
                {
                    juanzenCode = "201314";
                }
                com2.setVisibility(View.GONE);
                com3.setVisibility(View.GONE);
                com4.setVisibility(View.GONE);
                div2.setVisibility(View.GONE);
                div3.setVisibility(View.GONE);
                div4.setVisibility(View.GONE);
                rotateArrow(true);
            }
        });

        com4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // [A,B,C,D] becomes [D,A,B,C], so after the move com4 shows the entry that was
                // third.
                String theFour = juanzenList.get(3);
                juanzenList.remove(3);
                juanzenList.add(0,theFour);
                com1.setText(juanzenList.get(0));
                com2.setText(juanzenList.get(1));
                com3.setText(juanzenList.get(2));
                com4.setText(juanzenList.get(3));
                if(theFour.equals(getResources().getString(R.string.p_juanzen_com1)))
                {
                    juanzenCode = "9217";
                }
                else if(theFour.equals(getResources().getString(R.string.p_juanzen_com2)))
                {
                    juanzenCode = "88432";
                }
                else if(theFour.equals(getResources().getString(R.string.p_juanzen_com3)))
                {
                    juanzenCode = "86888";
                }
                else if(theFour.equals(getResources().getString(R.string.p_juanzen_com4)))
                {
                    juanzenCode = "201314";
                }
                com2.setVisibility(View.GONE);
                com3.setVisibility(View.GONE);
                com4.setVisibility(View.GONE);
                div2.setVisibility(View.GONE);
                div3.setVisibility(View.GONE);
                div4.setVisibility(View.GONE);
                rotateArrow(true);
            }
        });
    }

    /**
     * Passing true sets 0 degrees and is used wherever the list is collapsed; false sets 180
     * degrees when it is expanded. The pivot is re-centred from the current size on every call,
     * and before layout that size is 0, which puts the pivot at the top-left corner.
     */
    private void rotateArrow(boolean open)
    {
        ImageView imageView = (ImageView) getView().findViewById(R.id.juanzen_open);
        imageView.setPivotX(imageView.getWidth()/2.0f);
        imageView.setPivotY(imageView.getHeight()/2.0f);
        if(open == true)
        {
            imageView.setRotation(0.0f);
        }
        else
        {
            imageView.setRotation(180.0f);
        }
    }

    /**
     * Wires three tabs, each showing one set of boxes and setting recipientType to "0", "1" or
     * "2". The first block restores the state for the current recipientType before the listeners
     * are attached. It runs during setupViews and again on every click of the second-kind button.
     */
    private void setupRecipientSection()
    {
        final TextView phoneTab = (TextView) getView().findViewById(R.id.shouji_zaiju);
        final TextView selfTab = (TextView) getView().findViewById(R.id.ziranren_zaiju);
        final TextView memberTab = (TextView) getView().findViewById(R.id.huiyuan_zaiju);
        // These checked and unchecked drawables are a different pair from the kind buttons' pair,
        // with p_fapiao_3 as the unchecked one.
        Drawable drawable1 = getResources().getDrawable(R.drawable.p_fapiao_1);
        drawable1.setBounds(0,0,drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
        final Drawable checkedDrawable = drawable1;
        Drawable drawable2 = getResources().getDrawable(R.drawable.p_fapiao_3);
        drawable2.setBounds(0,0,drawable2.getMinimumWidth(),drawable2.getMinimumHeight());
        final Drawable uncheckedDrawable = drawable2;
        final EditText phoneEdit = (EditText) getView().findViewById(R.id.shouji_zaiju_edit);
        final View div5 = getView().findViewById(R.id.div5);
        final EditText selfEdit = (EditText) getView().findViewById(R.id.ziranren_zaiju_edit);
        final View div6 = getView().findViewById(R.id.div6);
        final EditText recipientEdit = (EditText) getView().findViewById(R.id.shoujianren_edit);
        final EditText addressEdit = (EditText) getView().findViewById(R.id.dizhi_edit);

        final LinearLayout line1 = (LinearLayout) getView().findViewById(R.id.shoujianren_line);
        final LinearLayout line2 = (LinearLayout) getView().findViewById(R.id.dizhi_line);
        final View div7 = getView().findViewById(R.id.div7);
        final View div8 = getView().findViewById(R.id.div8);

        // All four boxes share the filter that rejects spaces and control characters.
        if(inputFilter != null)
        {
            phoneEdit.setFilters(new InputFilter[]{inputFilter});
            selfEdit.setFilters(new InputFilter[]{inputFilter});
            recipientEdit.setFilters(new InputFilter[]{inputFilter});
            addressEdit.setFilters(new InputFilter[]{inputFilter});
        }

        // Any value other than "1" or "2", including empty, takes the last branch and becomes "0".
        if("1".equals(recipientType))
        {
            //选中自然人载具
            phoneEdit.setVisibility(View.GONE);
            div5.setVisibility(View.GONE);
            recipientType = "1";
            selfEdit.setVisibility(View.VISIBLE);
            div6.setVisibility(View.VISIBLE);

            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            div7.setVisibility(View.GONE);
            div8.setVisibility(View.GONE);

            phoneTab.setCompoundDrawables(uncheckedDrawable,null,null,null);
            selfTab.setCompoundDrawables(checkedDrawable,null,null,null);
            memberTab.setCompoundDrawables(uncheckedDrawable,null,null,null);
        }
        else if("2".equals(recipientType))
        {
            //选中会员载具
            phoneEdit.setVisibility(View.GONE);
            div5.setVisibility(View.GONE);
            recipientType = "2";
            selfEdit.setVisibility(View.GONE);
            div6.setVisibility(View.GONE);

            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            div7.setVisibility(View.VISIBLE);
            div8.setVisibility(View.VISIBLE);

            phoneTab.setCompoundDrawables(uncheckedDrawable,null,null,null);
            selfTab.setCompoundDrawables(uncheckedDrawable,null,null,null);
            memberTab.setCompoundDrawables(checkedDrawable,null,null,null);
        }
        else
        {
            //选中手机载具,默认字段
            phoneEdit.setVisibility(View.VISIBLE);
            div5.setVisibility(View.VISIBLE);
            recipientType = "0";
            selfEdit.setVisibility(View.GONE);
            div6.setVisibility(View.GONE);

            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            div7.setVisibility(View.GONE);
            div8.setVisibility(View.GONE);

            phoneTab.setCompoundDrawables(checkedDrawable,null,null,null);
            selfTab.setCompoundDrawables(uncheckedDrawable,null,null,null);
            memberTab.setCompoundDrawables(uncheckedDrawable,null,null,null);
        }

        phoneTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Switching tabs does not touch recipientInfo. validateRecipient re-reads the
                // newly visible box at submit time.
                recipientType = "0";
                phoneTab.setCompoundDrawables(checkedDrawable,null,null,null);
                phoneEdit.setVisibility(View.VISIBLE);
                div5.setVisibility(View.VISIBLE);
                selfTab.setCompoundDrawables(uncheckedDrawable,null,null,null);
                selfEdit.setVisibility(View.GONE);
                div6.setVisibility(View.GONE);
                memberTab.setCompoundDrawables(uncheckedDrawable,null,null,null);

                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                div7.setVisibility(View.GONE);
                div8.setVisibility(View.GONE);
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Only 5 to 20 characters are stored: "1234" leaves recipientInfo empty, while
                // "12345" is stored. Because recipientInfo is shared, typing here replaces
                // whatever another tab stored.
                String editText = phoneEdit.getText().toString();
                int textLength = editText.length();
                if(textLength >= 5 && textLength <= 20)
                {
                    recipientInfo = phoneEdit.getText().toString();
                }
                else
                {
                    recipientInfo = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        selfTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                phoneTab.setCompoundDrawables(uncheckedDrawable,null,null,null);
                phoneEdit.setVisibility(View.GONE);
                div5.setVisibility(View.GONE);
                recipientType = "1";
                selfTab.setCompoundDrawables(checkedDrawable,null,null,null);
                selfEdit.setVisibility(View.VISIBLE);
                div6.setVisibility(View.VISIBLE);
                memberTab.setCompoundDrawables(uncheckedDrawable,null,null,null);

                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                div7.setVisibility(View.GONE);
                div8.setVisibility(View.GONE);
            }
        });

        selfEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Works like the phone watcher but with an upper limit of 30 characters.
                String text = selfEdit.getText().toString();
                int length = text.length();
                if(length >= 5 && length <= 30)
                {
                    recipientInfo = selfEdit.getText().toString();
                }
                else
                {
                    recipientInfo = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        memberTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                phoneTab.setCompoundDrawables(uncheckedDrawable,null,null,null);
                phoneEdit.setVisibility(View.GONE);
                div5.setVisibility(View.GONE);
                selfTab.setCompoundDrawables(uncheckedDrawable,null,null,null);
                selfEdit.setVisibility(View.GONE);
                div6.setVisibility(View.GONE);
                recipientType = "2";
                memberTab.setCompoundDrawables(checkedDrawable,null,null,null);

                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                div7.setVisibility(View.VISIBLE);
                div8.setVisibility(View.VISIBLE);
            }
        });

        recipientEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Any length up to 50, including zero, stores the user id from AuthInfo2 as
                // recipientInfo along with the name. validateRecipient applies the stricter
                // 1-to-50 rule at submit.
                String text = recipientEdit.getText().toString();
                int length = text.length();
                if(length <= 50)
                {
                    recipientInfo = AuthInfo2.getUserId();
                    recipientName = recipientEdit.getText().toString();
                }
                else
                {
                    recipientInfo = "";
                    recipientName = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        addressEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Mirrors the name watcher for the address, writing the same shared recipientInfo.
                String temp = addressEdit.getText().toString();
                int length = temp.length();
                if(length <= 50)
                {
                    recipientInfo = AuthInfo2.getUserId();
                    recipientAddress = addressEdit.getText().toString();
                }
                else
                {
                    recipientInfo = "";
                    recipientAddress = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * Returns true when a field is out of range, and false when the input passes or the first kind
     * is chosen. Each passing branch rebuilds recipientInfo (and name and address for "2") from
     * the visible boxes, replacing values left by other tabs' watchers. A recipientType outside
     * "0" to "2" passes without any checks.
     */
    private boolean validateRecipient()
    {
        boolean empty = false;
        if(!isPersonal)
        {
            if("0".equals(recipientType))
            {
                //选中手机载具
                EditText phone = (EditText) getView().findViewById(R.id.shouji_zaiju_edit);
                int length = phone.getText().toString().length();
                // Uses the phone watcher's range: 4 characters fail, while 5 to 20 pass.
                if(length < 5 || length > 20)
                {
                    empty = true;
                    return empty;
                }
                recipientInfo = phone.getText().toString();
            }
            else if("1".equals(recipientType))
            {
                //选中自然人载具
                EditText nature = (EditText) getView().findViewById(R.id.ziranren_zaiju_edit);
                int length = nature.getText().toString().length();
                // Uses the same 5-to-30 range as the matching watcher.
                if(length < 5 || length > 30)
                {
                    empty = true;
                    return empty;
                }
                recipientInfo = nature.getText().toString();
            }
            else if("2".equals(recipientType))
            {
                //选中会员载具
                EditText shoujianren = (EditText) getView().findViewById(R.id.shoujianren_edit);
                EditText address = (EditText) getView().findViewById(R.id.dizhi_edit);
                // Both the name and the address must hold 1 to 50 characters. The first failure
                // returns without checking the other.
                if(shoujianren.getText().toString().length() > 50 || shoujianren.getText().toString().length() <= 0)
                {
                    empty = true;
                    return empty;
                }
                if(address.getText().toString().length() > 50 || address.getText().toString().length() <= 0)
                {
                    empty = true;
                    return empty;
                }
                // This tab stores the user id rather than typed text as recipientInfo.
                recipientInfo = AuthInfo2.getUserId();
                recipientName = shoujianren.getText().toString();
                recipientAddress = address.getText().toString();
            }
        }
        return empty;
    }

    private void setupOkButton()
    {
        TextView button = (TextView) getView().findViewById(R.id.ok_button);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The email check runs first and returns early, so a bad recipient is reported
                // only once the email is valid.
                if(emailInvalid == true)
                {
                    emailErrorView.setVisibility(View.VISIBLE);
                    return;
                }
                else
                {
                    emailErrorView.setVisibility(View.GONE);
                }

                if(validateRecipient())
                {
                    fapiaoErrorView.setVisibility(View.VISIBLE);
                }
                else
                {
                    fapiaoErrorView.setVisibility(View.GONE);

                    // Fills invoiceParams and starts the pay request. The pingback below is sent
                    // right after this call, before any result arrives and even when invoiceParams
                    // is null.
                    showSuccessToast();

                    PayPingback pb = PingbackUtil.create("t", "20").add("rpage", "Mobile_Invoice").add("block", "Mobile_Invoice").add("rseat", "Invoice_OK");
                    pb.send();
                }
            }
        });
    }

    /**
     * Copies the shared fields into invoiceParams and executes the request asynchronously, with
     * both results handled through the callback. When invoiceParams is null, nothing is sent.
     */
    public void showSuccessToast()
    {
        try
        {
            if (invoiceParams != null)
            {
                // email and juanzenCode are copied as plain text, and either may be empty.
                invoiceParams.email = email;
                invoiceParams.juanzenCode = juanzenCode;
                // Only non-empty recipient fields are assigned, each URL-encoded as UTF-8, so "é"
                // becomes "%C3%A9". Empty fields leave the existing invoiceParams value in place.
                if (!StringUtils.isEmpty(recipientInfo))
                {
                    invoiceParams.recipientInfo = URLEncoder.encode(recipientInfo, "utf-8");
                }
                if (!StringUtils.isEmpty(recipientName))
                {
                    invoiceParams.recipientName = URLEncoder.encode(recipientName, "utf-8");
                }
                if (!StringUtils.isEmpty(recipientAddress))
                {
                    invoiceParams.recipientAddress = URLEncoder.encode(recipientAddress, "utf-8");
                }
                invoiceParams.invoiceFlag = "N";
                // Sent as it stands. In the first kind it is "0" after setup and empty once the
                // first-kind button has been clicked.
                invoiceParams.recipientType = recipientType;

                // Registers the controller before execute, and passes the argument-supplied
                // payType as the first execute argument.
                PayController.register(payRequest);
                payRequest.execute(invoiceParams.payType, invoiceParams, new Pay.Callback2()
                {
                    @Override
                    public void onSuccess(Object pm, Object data)
                    {
                        // Both outcomes go to inherited handlers, which receive the data or the
                        // error as given.
                        handlePayCallback(data);
                    }

                    @Override
                    public void onError(Object pm, PayError error)
                    {
                        showPayError(error);
                    }
                });
            }
        }
        catch(Exception e)
        {
            PayLog.logException(e);
        }
    }

    @Override
    public void showProgress(int stringResId)
    {
        // The message resource id is ignored, and the inherited loading display is used instead.
        showLoading();
    }

    @Override
    public void close()
    {
        // Finishes the host only while the view is alive, so a late call after the view is gone
        // does nothing.
        if (isViewAlive()) host.finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The null check covers a fragment destroyed before onViewCreated ran, and nulling the
        // field keeps a repeated onDestroy from releasing twice.
        if(payRequest != null)
        {
            payRequest.release();
            payRequest = null;
        }
    }
}
