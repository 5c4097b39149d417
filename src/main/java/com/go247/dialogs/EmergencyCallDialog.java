/*
 * Shows a list of contacts in a dialog that cannot be cancelled, and places a phone call to the
 * one tapped. The constructor keeps the activity, the contact list and the callback. onCreate
 * inflates the layout, then iniUI finds the views, applies the fonts, binds the list adapter and
 * attaches the listeners. A tap looks up the contact by its position, closes the dialog and starts
 * a call, while the close icon only dismisses.
 */
package com.go247.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go247.R;
import com.go247.adapter.EmergencyCallListAdapter;
import com.go247.delegate.CommunicationInterface;
import com.go247.delegate.CommunicationInterfaceBoth;
import com.go247.model.ContactModel;
import com.go247.ui.ActivityHelper;
import com.go247.ui.ActivityHelperImpl;

import java.util.ArrayList;

public class EmergencyCallDialog extends Dialog {
    private ImageView imgClose;
    private Typeface typeFaceRegular;
    private TextView txtHeader, txtSubHeader;
    private ActivityHelper ah;
    private ListView lvContactNumbers;
    private RelativeLayout rltLayoutRoot;
    private EmergencyCallListAdapter contactNumberListAdapter;
    private ArrayList<ContactModel> contactList;
    private Activity activity;
    private String actionType;
    CommunicationInterfaceBoth communicationInterface;

    public EmergencyCallDialog(Activity activity, CommunicationInterfaceBoth communicationInterface,
                               ArrayList<ContactModel> contactList) {
        super(activity);
        this.activity = activity;
        // Back presses and touches outside are ignored, so within this class the dialog closes
        // only through the close icon or a tap on a contact whose number is non-empty.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.contactList = contactList;
        this.ah = new ActivityHelperImpl(activity);
        // The font is created once here and reused for the header and every TextView in the
        // layout.
        this.typeFaceRegular = ah.createTypeFace("Roboto-Regular.ttf");
        this.communicationInterface = communicationInterface;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_emergency_call);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // iniUI must follow setContentView because findViewById searches the inflated layout, and
        // views looked up earlier would be null.
        iniUI();
        super.onCreate(savedInstanceState);
    }

    private void iniUI() {
        rltLayoutRoot = (RelativeLayout) findViewById(R.id.rlt_layout_root);
        lvContactNumbers = (ListView) findViewById(R.id.lv_contact_numbers);
        imgClose = (ImageView) findViewById(R.id.img_close);
        txtHeader = (TextView) findViewById(R.id.txt_header);
        txtSubHeader = (TextView) findViewById(R.id.txt_sub_header);
        txtHeader.setTypeface(typeFaceRegular);
        // This pass resets every TextView, the header included, to the regular face, so the bold
        // on the sub-header must come after it or it would be overwritten.
        setAllTypeface(rltLayoutRoot);
        txtSubHeader.setTypeface(txtSubHeader.getTypeface(), Typeface.BOLD);
        setAdapter();
        setListeners();
    }

    private void setListeners() {
        lvContactNumbers.setOnItemClickListener(new ListItemClickedListener());
        imgClose.setOnClickListener(new DialogCloseListener());
    }

    // Applies the dialog typeface to every TextView in the view tree
    private void setAllTypeface(View view) {
        // A TextView is not a ViewGroup, so it reaches the else branch. An empty ViewGroup also
        // falls through and is left unchanged, since it is not a TextView either.
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() != 0) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                setAllTypeface(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof TextView)
            ((TextView) view).setTypeface(typeFaceRegular);
    }

    public class DialogDelegate implements CommunicationInterface {

        @Override
        public void setCommunication(String noSignUp) {

        }
    }

    private class DialogCloseListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            dismiss();
        }

    }

    public void sendMessage() {
        communicationInterface.setCommunication("", actionType);
    }

    private void setAdapter() {
        // The adapter gets the same list that the click listener indexes, so each list position
        // maps straight to the contactList entry at that index.
        contactNumberListAdapter = new EmergencyCallListAdapter(activity, contactList);
        lvContactNumbers.setAdapter(contactNumberListAdapter);
    }

    private class ListItemClickedListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // For example, a tap on the third row gives position 2, which reads
            // contactList.get(2).
            ContactModel mcontactModel = contactList.get(position);
            callPoliceNumber(mcontactModel.getContactNumber());
        }
    }

    private void callPoliceNumber(String policeNumber) {
        // A null or empty number is ignored, and the dialog stays open.
        if (!TextUtils.isEmpty(policeNumber)) {
            // The dialog is closed before the call starts, so it is already gone when the call
            // screen takes over.
            dismiss();

            // ACTION_CALL dials at once instead of opening the dialer, and a number such as 100
            // becomes the URI tel:100.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + policeNumber));
            activity.startActivity(intent);
        }
    }
}
