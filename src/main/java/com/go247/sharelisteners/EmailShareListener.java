/*
 * Click listener that hands an email-style share to another app. It sends an ACTION_SEND intent
 * with a plain-text type and a subject. The body is an HTML string rendered to styled text. That
 * HTML is built once, at construction, from the heading, link, posted date, poster and post type
 * fields, and onClick reuses it on every click.
 */
package com.go247.sharelisteners;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import com.go247.utils.AppConstants;

public class EmailShareListener implements View.OnClickListener, AppConstants {

	private Context context;

	private String subject;
	private String emailText;
	private String heading, desc, postedDate, postedBy, link, postType;
	
	public EmailShareListener(Context context) {
		this.context = context;
		// The body is fixed here from the fields' current values; onClick sends this stored string
		// and never rebuilds it.
		this.emailText = getEmailTextForArticle();
	}

	@Override
	public void onClick(View v) {
		
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// Html.fromHtml turns the markup into styled text, so the receiving app shows bold and
		// coloured labels rather than raw tags.
		sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailText));
		context.startActivity(sendIntent);
	}

	/**
	 * Java string concatenation writes a null field as the literal text "null", so any unset value
	 * appears that way in the mail body.
	 */
	private String getEmailTextForArticle() {
		return "<body><b>" + heading + "<br>..............................</b><br><br><b><font color='blue'>Link to Qday thread</font></b><br>"
				+ "<a href='" + link + "'>" + link + "</a>"
				+ "<br><br><b><font color='green'>Posted Date :</font></b><br>" + postedDate
				+ "<br><br><b><font color='green'>Posted By :</font></b><br>" + postedBy
				+ "<br><br><b><font color='green'>Post type :</font></b><br>" + postType + "</body>";
	}

	/**
	 * Same layout as the article body, plus a Description section placed between the poster and
	 * the post type.
	 */
	private String getEmaillTextForA_V_P_Q() {
		return "<body><b>" + heading + "<br>..............................</b><br><br><b><font color='blue'>Link to Qday thread</font></b><br>"
				+ "<a href='" + link + "'>" + link + "</a>"
				+ "<br><br><b><font color='green'>Posted Date :</font></b><br>" + postedDate
				+ "<br><br><b><font color='green'>Posted By :</font></b><br>" + postedBy
				+ "<br><br><b><font color='green'>Description :</font></b><br>" + desc
				+ "<br><br><b><font color='green'>Post type :</font></b><br>" + postType + "</body>";
	}
}
