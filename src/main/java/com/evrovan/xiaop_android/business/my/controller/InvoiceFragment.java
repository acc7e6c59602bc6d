/*
 * Shows the stored company invoice details as text rows and as a QR code, and copies a row to the
 * clipboard when it is tapped. The details are loaded in onCreate from shared preferences, falling
 * back to an empty InvoiceBean. They are written into the views in onViewCreated. The QR image is
 * encoded off the main thread, and the QR block is shown only when encoding yields a bitmap.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.my.model.bean.InvoiceBean;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.utilities.qrcode.QRCodeEncoder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_invoice, titleResId = R.string.invoice_title)
public class InvoiceFragment extends ToolbarFragment {

    @BindView(R.id.qrCodeLayout)
    public RelativeLayout qrCodeLayout;
    @BindView(R.id.qrCodeImg)
    public ImageView qrCodeImg;
    @BindView(R.id.qrCodeTxt)
    public TextView qrCodeTxt;
    @BindView(R.id.nameValueTxt)
    public TextView nameValueTxt;
    @BindView(R.id.taxNumValueTxt)
    public TextView taxNumValueTxt;
    @BindView(R.id.addrValueTxt)
    public TextView addrValueTxt;
    @BindView(R.id.phoneValueTxt)
    public TextView phoneValueTxt;
    @BindView(R.id.bankNameValueTxt)
    public TextView bankNameValueTxt;
    @BindView(R.id.accountNumValueTxt)
    public TextView accountNumValueTxt;

    /**
     * Not null after onCreate because of the default bean, though its fields may be null.
     */
    private InvoiceBean invoiceInfo;

    public InvoiceFragment() {
        // Required empty public constructor
    }

    public static InvoiceFragment newInstance() {
        return new InvoiceFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        invoiceInfo = XiaopSharedPreferencesHelper.getInvoiceInfo(new InvoiceBean());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initQrcode();
        nameValueTxt.setText(invoiceInfo.companyname);
        taxNumValueTxt.setText(invoiceInfo.taxnum);
        addrValueTxt.setText(invoiceInfo.companyaddr);
        phoneValueTxt.setText(invoiceInfo.companytel);
        bankNameValueTxt.setText(invoiceInfo.openbank);
        accountNumValueTxt.setText(invoiceInfo.bankaccount);
    }

    /**
     * Fields are joined in a fixed order, each group followed by </>. Address and phone share a
     * group, as do bank and account, each pair separated by a space. For name N, tax T, address A,
     * phone P, bank B and account C, the text is N</>T</>A P</>B C</>. A null field appears as the
     * word null, because StringBuilder.append writes that for a null string.
     */
    private void initQrcode() {
        StringBuilder sb = new StringBuilder();
        sb.append(invoiceInfo.companyname).append("</>");
        sb.append(invoiceInfo.taxnum).append("</>");
        sb.append(invoiceInfo.companyaddr).append(" ").append(invoiceInfo.companytel).append("</>");
        sb.append(invoiceInfo.openbank).append(" ").append(invoiceInfo.bankaccount).append("</>");
        // just(1) only starts the chain; the value is ignored, and map does the encoding on the io
        // scheduler at 200 dp converted to pixels.
        Observable.just(1)
                .map((i) -> {
                    return QRCodeEncoder.syncEncodeQRCode(sb.toString(), ViewUtils.dpToPxInt(200));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((bitmap -> {
                    // The bitmap arrives later on the main thread; if the bound views have been
                    // cleared by then, nothing is touched.
                    if (qrCodeLayout != null) {
                        if (bitmap != null) {
                            qrCodeImg.setImageBitmap(bitmap);
                        }
                        // A null bitmap hides the whole QR block instead of showing an empty
                        // image.
                        qrCodeLayout.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
                    }
                }), (e) -> {
                    // An encoding failure is passed to exception reporting and hides the QR block.
                    SogouPlus.onException(e);
                    if (qrCodeLayout != null) {
                        qrCodeLayout.setVisibility(View.GONE);
                    }
                });
    }

    @OnClick(R.id.nameLayout)
    public void onNameLayoutClick() {
        // Copies the text currently displayed rather than the bean field, then names the copied
        // item in a message.
        AndroidUtils.copyClipBoard(nameValueTxt.getText().toString());
        showMessage("公司名称 已复制");
    }

    @OnClick(R.id.taxNumLayout)
    public void onTaxNumLayoutClick() {
        AndroidUtils.copyClipBoard(taxNumValueTxt.getText().toString());
        showMessage("税务代码 已复制");
    }

    @OnClick(R.id.addrLayout)
    public void onAddrLayoutClick() {
        AndroidUtils.copyClipBoard(addrValueTxt.getText().toString());
        showMessage("公司地址 已复制");
    }

    @OnClick(R.id.phoneLayout)
    public void onPhoneLayoutClick() {
        AndroidUtils.copyClipBoard(phoneValueTxt.getText().toString());
        showMessage("公司电话 已复制");
    }

    @OnClick(R.id.bankNameLayout)
    public void onBankNameLayoutClick() {
        AndroidUtils.copyClipBoard(bankNameValueTxt.getText().toString());
        showMessage("开户行 已复制");
    }

    @OnClick(R.id.accountNumLayout)
    public void onAccountNumLayoutClick() {
        // Same pattern as the other rows, here for the bank account number.
        AndroidUtils.copyClipBoard(accountNumValueTxt.getText().toString());
        showMessage("开户账号 已复制");
    }
}
