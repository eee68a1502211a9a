/*
 * Supplies the options menu shared by activities that extend it. onCreateOptionsMenu adds seven
 * items with ids 1 to 7. onOptionsItemSelected dispatches on those ids to open web pages or store
 * pages, a share chooser or an email chooser through intents. Dispatch is by id alone, so the ids
 * given to menu.add must match the case labels. Subclasses such as MainActivity call super so
 * these items appear on their screens.
 */
package com.talrevia;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

public class SettingsActivity extends FragmentActivity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The arguments are group, item id, order and title; every item uses order 0, so the items
		// keep the order they are added in.
		MenuItem follow_us = menu.add(0, 1, 0,
				getString(R.string.follow_us_on_twitter));

		follow_us.setIcon(R.drawable.follow_us);
		MenuItem rate_us = menu
				.add(0, 2, 0, getString(R.string.menu_rate_it));

		rate_us.setIcon(android.R.drawable.ic_menu_add);
	
		
		MenuItem more_apps = menu.add(0, 3, 0, getString(R.string.rimes_robo_2));
		more_apps.setIcon(R.drawable.rimes_robo);
		
		
		MenuItem upgrade_full = menu.add(0, 4, 0, getString(R.string.menu_upgrade));
		upgrade_full.setIcon(android.R.drawable.ic_menu_upload);
		
		MenuItem share = menu.add(0, 5, 0, getString(R.string.menu_share));
		share.setIcon(android.R.drawable.ic_menu_share);
		
	
		MenuItem instruction = menu.add(0, 6, 0, getString(R.string.menu_instruction));
		instruction.setIcon(android.R.drawable.ic_menu_info_details);
		
		
		MenuItem help = menu.add(0, 7, 0, getString(R.string.menu_question_and_answer));
		help.setIcon(android.R.drawable.ic_menu_help);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Go to AdRime's twitter page.
		case 1:
			// A failure to open the page is ignored without any message.
			try {
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://twitter.com/example_app"));
				startActivity(i);
			} catch (Exception e) {

			}
			break;
		// Rate application
		case 2:
			try {
				Intent i_rate = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.talrevia"));

				// NO_HISTORY keeps the opened activity off the back stack once the user leaves it,
				// and CLEAR_WHEN_TASK_RESET drops it when the task is reset from the launcher.
				i_rate.addFlags(
						Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(i_rate);
				
			
			
			} catch (Exception e) {
				// The toast appends the exception's text to the message.
				Toast.makeText(this,
						getString(R.string.text_toast_market_error) + e,
						Toast.LENGTH_SHORT).show();

			}
			break;
			
		case 3:
			try {
				String url = "https://play.google.com/store/apps/details?id=com.example.secondapp";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		// Upgrade
		case 4:
			Intent upgrade = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.mrimes"));
			upgrade.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivity(upgrade);
			break;

		// Send link to maject of your friends.
		case 5:
			// A plain-text send intent wrapped in a chooser, so the user picks which app shares
			// the link.
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					getString(R.string.text_email_user));
			intent.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.text_mail_link_text));

			startActivity(Intent.createChooser(intent,
					getString(R.string.menu_share)));
			break;

		case 6:
			try {
				Intent i_instruction = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://www.google.com/gwt/x?wsc=fa&source=wax&u=http://help.example/instr27.htm&ei=woVhUei-GcSG_Ab_kYGACg&whp=3Atop"));

				i_instruction.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(i_instruction);
			} catch (Exception e) {
				Toast.makeText(this,
						getString(R.string.text_toast_market_error) + e,
						Toast.LENGTH_SHORT).show();

			}
			break;

		case 7:
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// EXTRA_EMAIL takes an array of recipient addresses.
			String[] recipients = new String[] { "support@example.com", "", };
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					getString(R.string.app_name));
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					getString(R.string.text_email_message));
			emailIntent.setType("text/plain");
			startActivity(Intent.createChooser(emailIntent,
					getString(R.string.text_send_mail)));

			break;

		case 8:
			// Opens LangSelectActivity and finishes this one, so Back does not return here.
			Intent langSelect = new Intent(this, LangSelectActivity.class);
			startActivity(langSelect);
			finish();
			break;
		
		default:
			break;
		}
		// Returns true for every id, including unknown ones, so each selection counts as consumed.
		return true;
	}
	
}
