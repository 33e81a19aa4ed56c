/*
 * Signs a user in by ID and password, or by a social account result, and fills the shared User and
 * UserInfo state from the server's JSON reply. The login request runs on a worker thread, and the
 * reply is parsed on the UI thread. An accepted member who is flagged dormant or must change their
 * password is sent to a web view page, and the flow resumes in onActivityResult. Other members
 * have their credentials saved, then profile and hashtag data are fetched and the screen closes.
 * On creation the shared user state is reset, and if the "auto" preference is "1" the saved
 * credentials are submitted at once.
 */
package module;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.security.KeyPairGeneratorSpec;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.soldelor.makers.ActivityHashTag;
import com.soldelor.makers.ActivityMainPage;
import com.soldelor.makers.ActivityProduct;
import com.soldelor.makers.ActivitySetting;
import com.soldelor.makers.BaseActivity2;
import com.soldelor.makers.MakersHelper;
import com.soldelor.makers.ProfileApi;
import com.soldelor.makers.R;
import com.soldelor.makers.SideBarSearchView;
import com.soldelor.makers.data.UserInfo;
import com.soldelor.makers.notify.DataNotifier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity2 implements
		SurfaceHolder.Callback, SNSLoginGlobal.SNSLoginCallback {

	/**
	 * Static, so it is shared across instances. When true, exits return RESULT_CANCELED or
	 * RESULT_OK to the caller instead of opening the hashtag screen. The back key and the cancel
	 * button reset it to false.
	 */
	public static boolean isFromWebView;

	// My Side Layout
	private ViewGroup viewLayout, sideLayout;
	private Button mainLayout;
	boolean isPopup = true;

	/**
	 * Mirrors the keep-signed-in checkbox. It is sent as auto_login "1" or "0" and passed to
	 * saveCredentials once a login succeeds.
	 */
	boolean mMaintainLogin = false;

	/**
	 * Holds the credentials of the attempt in flight. They are copied into User only after the
	 * server accepts them, or when a web view page returns.
	 */
	String tempUserID = "";
	String tempUserPW = "";

	/**
	 * Set only by showLoadingDialog, which only autoLogin calls. hideLoadingDialog therefore
	 * checks for null, because a manual login never creates the dialog.
	 */
	private ProgressDialog loagindDialog;

	private void addSideView() {
		SideBarSearchView sidebar = new SideBarSearchView(mContext);
		sideLayout.addView(sidebar);

		// A no-op click listener still makes the overlay clickable, so taps on it are consumed
		// instead of reaching the views beneath.
		viewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		sidebar.setEventListener(new SideBarSearchView.SearchEventListener() {
		});
	}

	// 현재 액티비티의 TAG
	private String TAG = "LoginActivity";
	/**
	 * Field initializer runs during construction, so the activity itself serves as the context for
	 * the sidebar and the animations.
	 */
	private Context mContext = this;

	/**
	 * True while the side menu is open. The back key closes the menu first when this is set.
	 */
	private Boolean isMenuShow = false;

	/**
	 * Opens a two-second window during which a second back press finishes the screen.
	 */
	private Boolean isExitFlag = false;

	TextView tv_id_pwd_wrong;
	EditText et_id, et_pw;

	/**
	 * Reads line by line and rejoins with "\n", so any non-empty result ends with a newline. Bytes
	 * are decoded with the platform default charset. An IOException mid-read is logged and
	 * whatever was read so far is returned. The stream is closed in finally on every path.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Generates an RSA pair under the fixed alias only when the alias is absent, so every call
	 * after the first reuses the same pair. Returns that alias's keystore entry, or null if any
	 * step throws (the message is logged).
	 */
	public static KeyStore.Entry createKeys(Context context, Object alias) {
		KeyStore.Entry ap = null;
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);

			if (!keyStore.containsAlias("com.soldelor.makers")) {
				KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance(
						"RSA", "AndroidKeyStore");

				Calendar start = Calendar.getInstance(Locale.ENGLISH);
				Calendar end = Calendar.getInstance(Locale.ENGLISH);
				// The self-signed certificate is valid from now until one year from now.
				end.add(Calendar.YEAR, 1);

				kpGenerator
						.initialize(new KeyPairGeneratorSpec.Builder(context)
								.setAlias("com.soldelor.makers")
								.setSubject(new X500Principal(
										"CN=com.soldelor.makers"))
								.setSerialNumber(BigInteger.ONE)
								.setStartDate(start.getTime())
								.setEndDate(end.getTime()).build());

				kpGenerator.generateKeyPair();
			}

			// Entries in the Android keystore need no protection parameter, so null is passed.
			ap = keyStore.getEntry("com.soldelor.makers", null);

		} catch (Exception e) {
			Log.e("TAG", e.getMessage());

		}

		return ap;

	}

	/**
	 * Reverses encrypt: Base64-decodes the text, decrypts it with the private key under the fixed
	 * alias and builds a String with the platform default charset. Returns null when the entry is
	 * not a private key entry or when any step throws, since the inner catch is silent.
	 */
	public static String decrypt(String data) {
		KeyStore keyStore = null;
		try {
			keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);
		} catch (Exception e) {
			Log.e("TAG", e.getMessage());
		}
		String decrpyt = null;
		try {

			KeyStore.Entry secretKeyEntry = keyStore.getEntry(
					"com.soldelor.makers", null);
			if (secretKeyEntry instanceof KeyStore.PrivateKeyEntry) {
				byte[] encrypted = android.util.Base64.decode(
						data.getBytes("UTF-8"), android.util.Base64.DEFAULT);
				byte[] decryptData = decryptUsingKey(
						((KeyStore.PrivateKeyEntry) secretKeyEntry)
								.getPrivateKey(), encrypted);
				decrpyt = new String(decryptData);
			}
		} catch (Exception e) {

		}
		return decrpyt;
	}

	/**
	 * The transformation must match encryptUsingKey. Returns null when the cipher cannot be built
	 * or the data does not decrypt, for example on a wrong padding block.
	 */
	private static byte[] decryptUsingKey(PrivateKey key, byte[] data) {
		Cipher c = null;
		try {
			c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, key);
			return c.doFinal(data);
		} catch (Exception e) {
		}

		return null;

	}

	/**
	 * Calls createKeys first so the pair exists. It then encrypts the UTF-8 bytes with the
	 * certificate's public key and returns Base64 text, whose DEFAULT flags insert line breaks
	 * that decode accepts. With PKCS#1 v1.5 padding the input must fit one block: for a 2048-bit
	 * key that is 256 − 11 = 245 bytes. Longer input makes doFinal throw, and the method returns
	 * null.
	 */
	public static String encrypt(Context context, String data) {
		KeyStore.Entry keyEntry = createKeys(context, null);
		String encrpyt = null;
		if (keyEntry instanceof KeyStore.PrivateKeyEntry) {

			PublicKey pub = ((KeyStore.PrivateKeyEntry) keyEntry)
					.getCertificate().getPublicKey();
			try {
				byte[] encryted = encryptUsingKey(pub,
						data.getBytes("UTF-8"));
				byte[] encoded = android.util.Base64.encode(encryted, android.util.Base64.DEFAULT);
				encrpyt = new String(encoded);
				return encrpyt;
			} catch (Exception e) {

			}
		}
		return null;
	}

	/**
	 * Returns the ciphertext, or null if the cipher cannot be created or doFinal throws, for
	 * example on oversized input.
	 */
	private static byte[] encryptUsingKey(PublicKey key, byte[] data) {

		Cipher c = null;
		try {
			c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.ENCRYPT_MODE, key);
			return c.doFinal(data);
		} catch (Exception e) {

		}

		return null;
	}

	private void init() {
	}

	/**
	 * The indicator is hidden after a fixed 2000 ms, whether or not any work has finished.
	 */
	private void startProgress() {
		progressON("Loading...");

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				progressOFF();
			}
		}, 2000);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * runOnUiThread runs the body on the UI thread whichever thread delivers the result. Only a
	 * successful result triggers sendJson, which receives the type, ID, name and email. The
	 * failure branch changes nothing on screen.
	 */
	@Override
	public void SNSLogined(final boolean isSuccess, final String snsType,
			final String snsId, final String name, final String email,
			final String gender, final String birthday) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isSuccess) {
					String message = "성공" + snsType + "  id:" + snsId + ", name:" + name + ", email:" + email
							+ ", gender:" + gender + ", birthday:" + birthday;

					sendJson(snsType, snsId, name, email);
				} else {
					String message = "실패" + snsType + "  id:" + snsId + ", name:" + name + ", email:" + email
							+ ", gender:" + gender + ", birthday:" + birthday;
				}
			}
		});

	}

	/**
	 * Does nothing when the "auto" key is absent. When the key is present, the checkbox is
	 * restored from it. Only a value of "1" (any case) fills the fields and submits the login.
	 */
	void autoLogin() {
		// auto 키값이 존재하는지 체크후 있으면 로그인 수행 없으면 무시한다.
		SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);

		if( pref != null ) {
			final String autoStr = pref.getString("auto", null);
			if( autoStr != null ) {
				mMaintainLogin = autoStr.equalsIgnoreCase("1") ? true : false;
				((ImageView) findViewById(R.id.toggleButtonMaintainLogin)).setImageResource(mMaintainLogin ? R.drawable.checkbox_on2 : R.drawable.checkbox_off);

				// Saved values fall back to User's current ID and password when the keys are
				// missing.
				final String savedId = pref.getString("id", User.getUserID());
				final String savedPw = pref.getString("pw", User.getUserPW());

				if( autoStr != null && autoStr.equalsIgnoreCase("1") ) {
					et_id.setText(savedId);
					et_pw.setText(savedPw);
					tempUserID = savedId;
					tempUserPW = savedPw;

					// The dialog is shown before the worker starts so it covers the whole request.
					// callbackLoginData dismisses it.
					showLoadingDialog("로그인중", "로그인을 시도 하고 있습니다.");
					// postLoginData blocks on network I/O, so it must run off the UI thread.
					AsyncTask.execute(new Runnable() {
						@Override
						public void run() {
							postLoginData(savedId, savedPw, mMaintainLogin ? "1" : "0");
						}
					});
				}
			}
		}
	}

	/**
	 * hideLoadingDialog runs first, so the dialog closes whatever the outcome. The reply must
	 * carry success, message and redirect; a missing key throws JSONException and shows the
	 * wrong-credentials label. When postLoginData fails, it passes an error message here that does
	 * not parse as JSON, so the same label appears.
	 */
	void  callbackLoginData(boolean success, String result) {
		hideLoadingDialog();

		//result parsing
		try {
			JSONObject json = new JSONObject(result);
			String success_code = json.getString("success");
			String message = json.getString("message");
			String redirect = json.getString("redirect");

			// The flag is compared as the exact string "true". A boolean true in JSON also reads
			// back as "true" through getString.
			if( success_code.equals("true") ) {
				JSONObject member = json.getJSONObject("member");
				String mb_dormant = member.getString("mb_dormant");
				// Defaults to "0" when the key is absent or JSON null, so only an explicit "1"
				// opens the password change page.
				String require_pw_change = "0";
				if(!member.isNull("require_pw_change")) {
					require_pw_change = member.getString("require_pw_change");
				}

				User.userInfo.mb_nick = member.getString("mb_nick");
				User.userInfo.mb_name = member.getString("mb_nick");
				// has() is checked rather than isNull, so an absent tkid becomes "".
				User.userInfo.tkid = member.has("tkid") ? member.getString("tkid") :
						"";
				User.userInfo.mb_my_size = member.getString("mb_my_size");
				User.userInfo.mb_dormant = mb_dormant;
				User.userInfo.mb_profile = member.isNull("mb_profile") ? "" : member.getString("mb_profile");
				// A missing or null flag becomes "0", which stores PUSH as false below.
				User.userInfo.mb_mobile_push = member.isNull("mb_mobile_push") ? "0"
						: member.getString("mb_mobile_push");

				// push 설정
				SharedPreferences pref = getSharedPreferences("MAKERS", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("PUSH", User.userInfo.mb_mobile_push.equals("1"));
				// commit writes synchronously, so the PUSH setting is on disk before navigation
				// continues.
				editor.commit();

				//make notify and go to next
				UserInfo.INSTANCE.setUserID(member.getString("mb_id"));
				UserInfo.INSTANCE.setUserName(member.getString("mb_nick"));
				UserInfo.INSTANCE.setUserNickname(member.getString("mb_nick"));
				String mb_profile = member.isNull("mb_profile") ? "" : member.getString("mb_profile");
				UserInfo.INSTANCE.setUserProfile(mb_profile);

				if(mb_dormant.equals("1")) {

					// The attempted ID is placed in User only while the URL is built, then
					// cleared. User stays signed out until request 8007 returns.
					User.setUserID(tempUserID);
					String DormantUrl = User.getURL("MAK02_007");
					User.setUserID("");
					Intent i = new Intent(this, ActivityWebview.class);
					Bundle bun = new Bundle();
					bun.putString("url", DormantUrl);
					i.putExtras(bun);
					startActivityForResult(i, 8007);
				} else {

					// This is the only point in the password login path where the accepted
					// credentials reach User.
					User.setUserID(tempUserID);
					User.setUserPW(tempUserPW);

					if(require_pw_change.equals("1")) {
						String ChagePwUrl = User.getURL("MAK02_006");
						Intent i = new Intent(this, ActivityWebview.class);
						Bundle bun = new Bundle();
						bun.putString("url", ChagePwUrl);
						i.putExtras(bun);
						// Request 8006 is handled in onActivityResult, which saves credentials and
						// continues after the page closes.
						startActivityForResult(i, 8006);
					} else {
						// Credentials are saved before the profile and hashtag fetch, which ends
						// by finishing the screen.
						MakersHelper.saveCredentials(LoginActivity.this, mMaintainLogin, User.getUserID(), User.getUserPW());

						receiveExtraDataAndFinish();
					}
				}
			} else {
				// A rejected login passes false and empty strings to saveCredentials.
				MakersHelper.saveCredentials(LoginActivity.this, false, "", "");
				//login fail
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_id_pwd_wrong.setVisibility(View.VISIBLE);
					}
				});
			}

		} catch (JSONException e) {
			e.getMessage();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tv_id_pwd_wrong.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Runs on a new thread with a 10-second connect timeout and reads the body as UTF-8. It
	 * expects "result" and a "tag" array of objects carrying tg_id, tg_tag and tg_sort. Every
	 * reply path finishes the activity. With tags, it notifies hashtag listeners and returns
	 * RESULT_OK. With none, it opens the hashtag screen, or returns RESULT_OK when launched from a
	 * web view. A non-"true" result or any exception also returns RESULT_OK. The connection
	 * manager is shut down in finally.
	 */
	void checkHashTagState(final String user_id) {
		//hashtag check
		final String Url = User.getUrlGetMyHashTag(user_id);

		Thread thread = new Thread() {
			public void run() {
				StringBuilder builder = new StringBuilder();
				HttpClient client = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);

				JSONObject json = new JSONObject();

				try {
					HttpGet get = new HttpGet(Url);
					HttpResponse write = client.execute(get);

					if (write != null) {
						HttpEntity entity = write.getEntity();
						InputStream is = entity.getContent();

						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is, "UTF-8"));

						String line = null;
						Log.d("line:", reader.toString());
						while ((line = reader.readLine()) != null) {
							Log.d("line:", line);
							builder.append(line);
						}

						String result = builder.toString();
						json = new JSONObject(result);
						String success = json.getString("result");

						if (success.equals("true")) {

							JSONArray tags = json.getJSONArray("tag");
							// The list is built on the worker thread and swapped into
							// User.mHashTag only on the UI thread.
							final ArrayList<module.Global.HashTag> hashTag = new ArrayList<module.Global.HashTag>();
							for (int count = 0; count < tags.length(); count++) {
								JSONObject jsonTag = tags.getJSONObject(count);

								module.Global.HashTag item = new module.Global.HashTag();
								item.mID = jsonTag.getString("tg_id");
								item.mTAG = jsonTag.getString("tg_tag");
								item.mSort = jsonTag.getString("tg_sort");

								hashTag.add(item);
							}

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									User.mHashTag = hashTag;
									if (User.mHashTag.size() > 0) {
										DataNotifier.notifyDataChanged(DataNotifier.hashtag);
										setResult(RESULT_OK);
									} else {
										if (!isFromWebView) {
											Intent intent = new Intent(
													LoginActivity.this,
													ActivityHashTag.class);

											startActivity(intent);
										} else {
											isFromWebView = false;

											setResult(RESULT_OK);

										}
									}

									finish();

									// Runs after finish so the main page can refresh for the newly
									// signed-in user.
									if (ActivityMainPage.instance != null)
										ActivityMainPage.instance
												.resetAfterReturn();
								}
							});
						} else {
							String message = json.getString("error_message");

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									setResult(RESULT_OK);

									finish();
								}
							});

						}

					}

				} catch (Exception e) {

					final String message = e.getMessage();

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setResult(RESULT_OK);

							finish();
						}
					});
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		};

		thread.start();

	}

	public void closeMenu() {
		isMenuShow = false;

		// Clears the flag at once, so a back press during the animation does not close the menu
		// again.
		Animation slideHidden = AnimationUtils.loadAnimation(mContext,
				R.anim.sidebar_hidden);

		sideLayout.startAnimation(slideHidden);

		// Waits 450 ms so the slide-out animation plays before the overlay is hidden and the main
		// button is re-enabled.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				viewLayout.setVisibility(View.GONE);
				viewLayout.setEnabled(false);

				mainLayout.setEnabled(true);
			}
		}, 450); // 0.45초 정도 딜레이를 준 후 시작

	}

	@Override
	public void finish() {
		// Every exit, including those from worker results, plays the slide-out-bottom transition.
		super.finish();

		slideOutBottom();
	}

	void hideLoadingDialog() {
		if (loagindDialog != null)
			loagindDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 8000 comes from the register, find-ID and find-password pages alike. If User
		// holds an ID afterwards, it is copied into UserInfo and the screen returns RESULT_OK. An
		// empty ID keeps the login screen open.
		if (requestCode == 8000) {

			if (User.getUserID().length() <= 0) {
			} else {
				UserInfo.INSTANCE.setUserID(User.getUserID());
				UserInfo.INSTANCE.setUserName(User.getUserName());
				UserInfo.INSTANCE.setUserNickname(User.getNickName());

				setResult(RESULT_OK);
				finish();
			}
		} else if( requestCode == 8007 ) {
			// 휴먼계정인 경우 웹뷰로 넘어갔다가 다시 돌아왔을 때

			if( !User.getUserID().equals("") ) {

				// Return from the dormant-account page. The attempted credentials are committed
				// only when User holds an ID again, and extra data is then fetched and saved.
				User.setUserID(tempUserID);
				User.setUserPW(tempUserPW);
				receiveExtraDataAndFinish();

				MakersHelper.saveCredentials(LoginActivity.this, mMaintainLogin,
						User.getUserID(), User.getUserPW());
			}

		} else if (requestCode == 8006) {

			//password 변경이 필요한 계정 처리
			if(tempUserPW.equals(User.getUserPW())) {

			}

			// Return from the password change page. Credentials are saved and the flow continues
			// whatever the page did, using the password User holds now.
			MakersHelper.saveCredentials(LoginActivity.this, mMaintainLogin, User.getUserID(), User.getUserPW());

			receiveExtraDataAndFinish();
		}

	}

	@Override
	public void onBackPressed() {
		// Priority: close an open menu, then return to a web view caller, then require a double
		// press.
		if (isMenuShow) {
			closeMenu();
		} else {
			if (isFromWebView) {
				isFromWebView = false;

				setResult(RESULT_CANCELED);

				finish();
			} else {
					if (isExitFlag) {
						finish();
					} else {
						isExitFlag = true;

						Toast.makeText(this, "한번더 누르시면 앱이 종료됩니다.", Toast.LENGTH_SHORT)
								.show();

						// Resets the flag after 2000 ms. For example, presses at 0 s and 1.5 s
						// finish the screen, but presses at 0 s and 2.5 s only show the toast
						// twice.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								isExitFlag = false;
							}
						}, 2000);
					}

			}
		}
	}

	/**
	 * Each of these handlers opens its target screen and finishes this one, so back does not
	 * return to login.
	 */
	public void onClickMyProduct(View v) {
		Intent intent = new Intent(LoginActivity.this, ActivityMyMakers.class);

		startActivity(intent);

		finish();
	}

	public void onClickProductList(View v) {
		Intent intent = new Intent(LoginActivity.this, ActivityProduct.class);

		startActivity(intent);

		finish();
	}

	public void onClickSetting(View v) {
		Intent intent = new Intent(LoginActivity.this, ActivitySetting.class);

		startActivity(intent);

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SplashActivity.FitTo360(this);
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		MakersHelper.dimActivityWindow(this);
		setContentView(R.layout.activity_login_re);

		// Copies the static flag at creation time; later changes to isFromWebView do not update
		// it.
		isPopup = isFromWebView;

		// Clears User before any attempt, so a rejected login leaves a signed-out state.
		resetUserData();

		Module.LoadNativeLibraries(this);

		// Static registration, so social login results reach this instance. onDestroy clears it.
		SNSLoginGlobal.callback = this;

		tv_id_pwd_wrong = (TextView) this.findViewById(R.id.tv_id_pwd_wrong);
		et_id = (EditText) this.findViewById(R.id.editTextName);
		et_pw = (EditText) this.findViewById(R.id.editTextPassword);

		// 카카오톡 로그인
		View.OnClickListener kakaoListl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//show kakao login popup
				Intent i = new Intent(LoginActivity.this, KakaoLoginActivity.class);

				startActivity(i);
			}
		};

		View imageButtonKakao = findViewById(R.id.imageButtonKakao);
		imageButtonKakao.setOnClickListener(kakaoListl);

		// back button
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MakersHelper.hideKeyboard(LoginActivity.this, v);

				if (isFromWebView) {
					isFromWebView = false;
					setResult(RESULT_CANCELED);
					finish();
				} else {
					finish();

					setSlideOutTop();
				}
			}
		};
		View imageButtonCancel = findViewById(R.id.imageButtonCancel);
		imageButtonCancel.setOnClickListener(cancelListener);

		// ★★★★★[FACEBOOK] 로그인 클릭 시.★★★★★
		View.OnClickListener facebookListener = new View.OnClickListener() {
			public void onClick (View v) {
				FacebookHelper.loginWithFacebook(LoginActivity.this);
			}
		};
		((ImageButton)findViewById(R.id.imageButtonFacebook)).setOnClickListener (facebookListener);

		((ImageButton) findViewById(R.id.imageButtonNaver)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NaverHelper.loginWithNaver(LoginActivity.this);
			}
		});

		((Button) findViewById(R.id.imageButtonLogin))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Fields are read at click time and stored as the pending attempt. Both
						// error labels are hidden before the new request. No loading dialog is
						// shown on this path.
						EditText editID = (EditText) findViewById(R.id.editTextName);
						EditText editPW = (EditText) findViewById(R.id.editTextPassword);

						final String id = editID.getText().toString();
						final String pw = editPW.getText().toString();

						tempUserID = id;
						tempUserPW = pw;

						findViewById(R.id.textviewLoginFail).setVisibility(View.INVISIBLE);
						tv_id_pwd_wrong.setVisibility(View.INVISIBLE);

						AsyncTask.execute(new Runnable() {
							@Override
							public void run() {
								postLoginData(id, pw, mMaintainLogin ? "1" : "0");
							}
						});
					}
				});

		// All three web pages share request code 8000, so onActivityResult treats their returns
		// the same way.
		findViewById(R.id.editTextRegist).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String Url = User.getURL("MAK05_003");

						Intent i = new Intent(LoginActivity.this,
								ActivityWebview.class);
						Bundle bun = new Bundle();
						bun.putString("url", Url);
						i.putExtras(bun);
						startActivityForResult(i, 8000);

						slideInRight();
					}
				});

		findViewById(R.id.editTextFindID).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String Url = User.getURL("MAK05_014");

						Intent i = new Intent(LoginActivity.this,
								ActivityWebview.class);
						Bundle bun = new Bundle();
						bun.putString("url", Url);
						i.putExtras(bun);
						startActivityForResult(i, 8000);

						slideInRight();

					}
				});

		findViewById(R.id.editTextFindPW).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String Url = User.getURL("MAK05_019");

						Intent i = new Intent(LoginActivity.this,
								ActivityWebview.class);
						Bundle bun = new Bundle();
						bun.putString("url", Url);
						i.putExtras(bun);

						startActivityForResult(i, 8000);

						slideInRight();
					}
				});

		EditText editID = (EditText) findViewById(R.id.editTextName);

		// Focus swaps between the selected and the normal underline views.
		editID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					findViewById(R.id.editTextEmailGuideLineSelected)
							.setVisibility(View.INVISIBLE);
					findViewById(R.id.editTextEmailGuideLine).setVisibility(
							View.VISIBLE);
				} else {
					findViewById(R.id.editTextEmailGuideLineSelected)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.editTextEmailGuideLine).setVisibility(
							View.INVISIBLE);
				}
			}
		});

		editID.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

			}

			// 입력하기전에
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// textView에 변화가 있다면(== 입력을 한다면)
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		((RelativeLayout) findViewById(R.id.rel_main))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the background hides the soft keyboard.
						MakersHelper.hideKeyboard(LoginActivity.this, v);
					}
				});

		final EditText editPW = (EditText) findViewById(R.id.editTextPassword);

		editPW.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					int length = editPW.getText().toString().length();
					findViewById(R.id.editTextPWGuideLineSelected)
							.setVisibility(View.INVISIBLE);
					findViewById(R.id.editTextPWGuideLine).setVisibility(
							View.VISIBLE);
				} else {
					findViewById(R.id.editTextPWGuideLineSelected)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.editTextPWGuideLine).setVisibility(
							View.INVISIBLE);
				}
			}
		});

		editPW.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

			}

			// 입력하기전에
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// textView에 변화가 있다면(== 입력을 한다면)
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		// 자동 로그인 유지
		ImageView v = (ImageView) findViewById(R.id.toggleButtonMaintainLogin);
		// mMaintainLogin is still false here, so the box starts unchecked until autoLogin restores
		// it.
		v.setImageResource(mMaintainLogin ? R.drawable.checkbox_on2 : R.drawable.checkbox_off);

		View.OnClickListener maintainLoginListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView toggle = (ImageView) findViewById(R.id.toggleButtonMaintainLogin);
				// Only flips the in-memory flag. It is persisted through saveCredentials after a
				// successful login.
				mMaintainLogin = !mMaintainLogin;
				toggle.setImageResource(mMaintainLogin ? R.drawable.checkbox_on2 : R.drawable.checkbox_off);
			}
		};

		findViewById(R.id.buttonMaintailLogin).setOnClickListener(maintainLoginListener);

		init();
		// Called last, because it writes into et_id, et_pw and the toggle view bound above.
		autoLogin();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any items, so the options menu stays empty.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the static callback so it no longer points at a destroyed activity.
		SNSLoginGlobal.callback = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		// The back key is routed to onBackPressed and reported as consumed.
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			ret = true;
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		SplashActivity.hideSoftButton(this, hasFocus);
	}

	/**
	 * Blocks the calling thread. It posts mb_id, mb_password, auto_login, the Firebase device
	 * token and the device type as a URL-encoded form. A reply body is handed to callbackLoginData
	 * on the UI thread. A response without an entity produces no callback.
	 */
	public void postLoginData(String id, String pw, String loginType) {
		// Create a new HttpClient and Post Header
		HttpClient httpclient = new DefaultHttpClient();
		String url = "https://www.store.example/member/login_check.php";
		HttpPost httppost = new HttpPost(url);

		try {
			String mb_device_token = FirebaseInstanceId.getInstance().getToken();

			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					3);
			nameValuePairs.add(new BasicNameValuePair("mb_id", id));
			nameValuePairs.add(new BasicNameValuePair("mb_password", pw));
			nameValuePairs.add(new BasicNameValuePair("auto_login", loginType));
			nameValuePairs.add(new BasicNameValuePair("mb_device_token", mb_device_token));
			nameValuePairs.add(new BasicNameValuePair("mb_device_type", "android"));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				final InputStream instream = entity.getContent();

				// convert stream to string
				final String result = convertStreamToString(instream);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callbackLoginData(true, result);
					}
				});

				instream.close();
			}

		} catch (ClientProtocolException e) {
			Log.e("Login", "login request failed", e);
			// String.valueOf turns a null message into the text "null", which then fails JSON
			// parsing in callbackLoginData and shows the wrong-credentials label.
			callbackLoginData(false, String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("Login", "login request failed", e);
			callbackLoginData(false, String.valueOf(e.getMessage()));
		} catch (Exception e) {
			Log.e("Login", "login request failed", e);
			callbackLoginData(false, String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Starts two independent jobs. A new thread fetches the profile, stores its URL in User when
	 * parsing succeeds, and notifies profile listeners even when it does not. checkHashTagState
	 * does the finishing, so the screen may close before the profile arrives.
	 */
	void receiveExtraDataAndFinish() {
		// get profile
		Thread thread = new Thread() {
			public void run() {
				String httpProfileUrl = "https://www.store.example/api/my_profile.php?user_id=";
				httpProfileUrl += User.getUserID();

				String result = MakersHelper.fetchPage(httpProfileUrl);
				ProfileApi.ProfileInfo info = ProfileApi.ProfileInfo.parse(result);

				if (info != null)
					User.userInfoUrlProfile = info.profileUrl;

				DataNotifier.notifyDataChanged(DataNotifier.profile);
			}
		};
		thread.start();

		//hashtag check
		checkHashTagState(User.getUserID());
	}

	void resetUserData() {
		// Replaces userInfo with a fresh object and clears every credential and name field plus
		// the hashtag list.
		User.userInfo = new User.UserInfo();
		User.setUserPW("");
		User.setUserID("");
		User.setUserName("");
		User.setNickName("");

		User.mHashTag.clear();
	}

	//SNS 유저정보 보내면서 회원정보가져오기
	protected void sendJson(final String snsType, final String snsId, final String name, final String email) {

		// Looks up the social account on a new thread. Any success value other than "false" counts
		// as an existing member and fills User.userInfo and UserInfo before returning RESULT_OK.
		// On "false", a reply with sessionId only shows its message; otherwise the join page
		// opens. An exception, such as a reply that is not JSON, shows its message as a toast.
		Thread thread = new Thread() {
			public void run() {
				StringBuilder builder = new StringBuilder();
				HttpClient client = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);

				JSONObject json = new JSONObject();

				try {
					String Url = User.GetUrlCheckSNSExists(snsType, snsId, email);

					String result = MakersHelper.fetchPage(Url);

					json = new JSONObject(result);
					String success = json.getString("success");
					// A missing "success" key throws here and ends in the toast path.
					if( !success.equals("false") ) {
						JSONObject member = json.getJSONObject("member");
						String mb_dormant = member.getString("mb_dormant");
						String require_pw_change = "0";
						if (!member.isNull("require_pw_change")) {
							require_pw_change = member.getString("require_pw_change");
						}

						User.userInfo.mb_id = member.getString("mb_id");
						User.userInfo.mb_nick = member.getString("mb_nick");
						User.userInfo.mb_name = member.getString("mb_nick");
						User.userInfo.tkid = member.has("tkid") ? member.getString("tkid") :
								"";
						User.userInfo.mb_my_size = member.getString("mb_my_size");
						User.userInfo.mb_dormant = mb_dormant;
						User.userInfo.mb_profile = member.isNull("mb_profile") ? "" : member.getString("mb_profile");

						//make notify and go to next
						UserInfo.INSTANCE.setUserID(member.getString("mb_id"));
						UserInfo.INSTANCE.setUserName(member.getString("mb_nick"));
						UserInfo.INSTANCE.setUserNickname(member.getString("mb_nick"));
						String mb_profile = member.isNull("mb_profile") ? "" : member.getString("mb_profile");
						UserInfo.INSTANCE.setUserProfile(mb_profile);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The password is blanked, and both name and nickname come from
								// mb_nick.
								User.setUserPW("");
								User.setNickName(User.userInfo.mb_nick);
								User.setUserName(User.userInfo.mb_name);

								setResult(RESULT_OK);
								finish();
							}
						});

					} else {
						final String message = json.getString("message"); 
						if( json.has("sessionId") ) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG)
											.show();
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									//need join
									User.setUserID(email);

									String NeedJoinUrl = User.getURL("MAK05_012");
									User.setUserID("");
									NeedJoinUrl += "&id="+Uri.encode(snsId)+"&snstype="+Uri.encode(snsType)+"&email="+Uri.encode(email, "@");

									Intent i = new Intent(LoginActivity.this, ActivityWebview.class);
									Bundle bun = new Bundle();
									bun.putString("url", NeedJoinUrl);
									i.putExtras(bun);
									startActivity(i);

								}
							});
						}
					}
				} catch (Exception e) {

					final String message = e.getMessage();

					 runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG)
									.show();
						}
					});
				}
			}
		};
		thread.start();
	}


	void showLoadingDialog(String title, String message) {
		// The dialog is indeterminate and not cancelable, so it stays up until hideLoadingDialog
		// is called.
		loagindDialog = ProgressDialog.show(this, title, message, true,
				false);
	}
}
