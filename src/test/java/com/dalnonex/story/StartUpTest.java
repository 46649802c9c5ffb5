package com.dalnonex.story;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.dalnonex.story.ui.PackageList;
import com.dalnonex.story.ui.PlayerLoginActivity;

import org.junit.Test;

public class StartUpTest extends AppTest {
	@Test
	public void firstStartCreatesPlayerAndOpensPackageList() {
		Activity login = launch();
		assertEquals(PlayerLoginActivity.class, login.getClass());
		System.out.println("SCREEN " + login.getClass().getSimpleName() + " " + texts(login));
		((EditText) login.findViewById(R.id.username_edit)).setText("Ann");
		((EditText) login.findViewById(R.id.password_edit)).setText("pw");
		((EditText) login.findViewById(R.id.password_again)).setText("pw");
		login.findViewById(R.id.ok_button).performClick();
		idle();
		Activity main = next(login);
		assertEquals(PackageList.class, main.getClass());
		assertEquals("Ann", Helper.GetCurrent().GetName());
		System.out.println("SCREEN " + main.getClass().getSimpleName() + " " + texts(main));
	}
}
