/*
 * Runs a login screen that plays a muted looping video behind an ID and password form. A login
 * tap, or autoLogin when saved preferences ask for it, posts the form on a background task.
 * callbackLoginData then parses the reply on the UI thread and either opens a web page for a
 * dormant member or calls checkHashTagState, whose fetched tags pick the next screen. Social
 * sign-in results arrive through SNSLogined and go to sendJson, which routes on the server's
 * answer. The static isFromWebView flag makes the screen return a result code instead of
 * navigating. Static helpers encrypt and decrypt strings with an RSA key pair kept in the Android
 * key store.
 */
package module;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.security.KeyPairGeneratorSpec;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.soldelor.makers.ActivityHashTag;
import com.soldelor.makers.ActivityMainPage;
import com.soldelor.makers.ActivityProduct;
import com.soldelor.makers.ActivitySetting;
import com.soldelor.makers.R;
import com.soldelor.makers.SideBarSearchView;
import com.soldelor.makers.BaseActivity2;
import com.soldelor.makers.CommonUtil;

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

import module.Global.HashTag;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivityStatic extends BaseActivity2 implements SurfaceHolder.Callback, SNSLoginGlobal.SNSLoginCallback  {

	/**
	 * Holds a player only between surfaceCreated and surfaceDestroyed; it is null before the first
	 * surface exists and after release.
	 */
	MediaPlayer mediaPlayer;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;

	private ViewGroup viewLayout, sideLayout;
	private Button mainLayout;

	private ProgressDialog loagindDialog;
	private Context mContext = this;

	private String TAG = "LoginActivity";
	/**
	 * Checked first by onBackPressed; closeMenu resets it to false.
	 */
	private Boolean isMenuShow = false;


	EditText et_id, et_pw;
	/**
	 * Toggled by the maintain-login row; sent as auto_login "1" or "0" and passed to
	 * saveCredentials after a successful login.
	 */
	boolean mMaintainLogin = false;
	/**
	 * Copies of the submitted credentials, kept so callbackLoginData can store them in User only
	 * once the server reports success.
	 */
	String tempUserID = "";
	String tempUserPW = "";

	/**
	 * Static so another screen can set it before this one starts; when true, Back, Cancel and a
	 * successful login finish this screen with a result (0 when leaving, -1 after login) instead
	 * of navigating, and each of those paths clears it again.
	 */
	public static boolean isFromWebView = false;

	/**
	 * Armed by the first Back press and cleared by a handler two seconds later; a second press
	 * within that window finishes the screen.
	 */
	private Boolean isExitFlag = false;  // 종료 플래그


    /**
     * Reads the stream line by line with the platform default charset and appends a newline after
     * every line, so a non-empty result always ends with one. The stream is closed in finally; an
     * IOException mid-read is printed and the text read so far is returned.
     */
    private static String convertStreamToString(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }


    @SuppressLint("NewApi")
    public static KeyStore.Entry createKeys(Context context, Object data) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            if (!keyStore.containsAlias("com.soldelor.makers")) {
                KeyPairGenerator keyPairGenerator =
                        KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");

                Calendar start = Calendar.getInstance(Locale.ENGLISH);
                Calendar end = Calendar.getInstance(Locale.ENGLISH);
                end.add(Calendar.YEAR, 1);
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias("com.soldelor.makers")
                        .setSubject(new X500Principal("CN=com.soldelor.makers"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();
                keyPairGenerator.initialize(spec);
                keyPairGenerator.generateKeyPair();
            }

            KeyStore.Entry entry = keyStore.getEntry("com.soldelor.makers", null);

            return entry;
        } catch (Exception e) {
            Log.e("TAG", e.getMessage());
        }
        return null;
    }

    /**
     * Reverses encrypt: Base64-decodes the text, decrypts it with the private key under the alias
     * and builds a string from the bytes. Returns null when the entry is not a private-key entry
     * or any step throws. It never creates the key, so text can only be decrypted after createKeys
     * or encrypt has made it.
     */
    public static String decrypt(String encryptedData) {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (Exception e) {
            Log.e("TAG", e.getMessage());
        }
        try {
            // Get our private key.
            KeyStore.Entry entry = keyStore.getEntry("com.soldelor.makers", null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                // Decrypt it.
                byte[] roundtrippedBytes = decryptUsingKey(((KeyStore.PrivateKeyEntry)entry).getPrivateKey(), Base64.decode( encryptedData.getBytes("UTF-8"), Base64.DEFAULT ));

                // Convert bytes to string
                String roundtripped = new String(roundtrippedBytes);
                return roundtripped;
            }
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * RSA with PKCS#1 v1.5 padding on a single block; any failure leaves the result null, after
     * which decrypt fails on the null bytes and also returns null.
     */
    private static byte[] decryptUsingKey(PrivateKey privateKey, byte[] data) {
        byte[] cipherText = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            cipherText = cipher.doFinal(data);
        } catch (Exception e) {

        }
        return cipherText;
    }


    /**
     * Makes sure the key pair exists through createKeys, encrypts the UTF-8 bytes of text with the
     * certificate's public key and returns the ciphertext as Base64 text, which with
     * Base64.DEFAULT includes line breaks. PKCS#1 v1.5 fits only key-size-in-bytes minus 11 bytes
     * in one block, so longer text gives null, as does a missing key entry.
     */
    public static String encrypt(Context context, String text) {
        String encodedString = null;

        KeyStore.Entry entry = createKeys(context, null);

        if (entry instanceof KeyStore.PrivateKeyEntry) {
            PublicKey publicKey = ((KeyStore.PrivateKeyEntry)entry).getCertificate().getPublicKey();
            // Encrypt our data with public key.
            try {
                byte[] encryptedBytes = encryptUsingKey(publicKey, text.getBytes("UTF-8"));
                encodedString = new String(Base64.encode(encryptedBytes, Base64.DEFAULT));
            } catch(Exception e) {
                Log.e("TAG", "encrypt failed", e);
            }
        }

        return encodedString;
    }



    /**
     * Same cipher settings as decryptUsingKey, in encrypt mode; returns null on any failure.
     */
    private static byte[] encryptUsingKey(PublicKey publicKey, byte[] data) {
        byte[] cipherText = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            cipherText = cipher.doFinal(data);
        } catch (Exception e) {

        }
        return cipherText;
    }



    private void addSideView() {
		// 사이드 메뉴 영역
		SideBarSearchView menu = new SideBarSearchView(mContext);
		sideLayout.addView(menu);
		// An empty click listener still makes the overlay clickable, so it consumes taps instead
		// of passing them to the views behind it.
		viewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		menu.setEventListener(new SideBarSearchView.SearchEventListener() {
		});
	}

	/**
	 * The flag is cleared at once, so a Back press during the 450 ms hide animation goes straight
	 * to the exit logic; the overlay is only hidden and disabled, and the main button re-enabled,
	 * after the animation delay.
	 */
	public void closeMenu() {
		isMenuShow = false;
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.sidebar_hidden);
		sideLayout.startAnimation(anim);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				viewLayout.setVisibility(View.GONE);
				viewLayout.setEnabled(false);
				mainLayout.setEnabled(true);
			}
		}, 450);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static reference set in onCreate so the shared holder no longer points at this
		// destroyed activity.
		SNSLoginGlobal.callback = null;
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Routes the hardware Back key through onBackPressed and consumes it so the default
    	// handling does not also run.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
    	return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onBackPressed() {
    	// Order matters: an open menu is closed first, then a web-view caller gets result 0, and
    	// only otherwise does the two-press exit apply.
    	if (isMenuShow) {
			closeMenu();
    	} else {
			if ( isFromWebView ) {
				isFromWebView = false;
				setResult(0);
				finish();
				return;
			}
			// 뒤로 버튼 처리
			if (isExitFlag == true) {
				finish();
			} else {
				isExitFlag = true;
				Toast.makeText(this, "한번더 누르시면 앱이 종료됩니다.", Toast.LENGTH_SHORT).show();
				// Example: a press at 0 ms shows the toast; a second press before 2000 ms finishes
				// the screen, while one after it just shows the toast again.
				Handler BackBtnHandler = new Handler();
				BackBtnHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isExitFlag = false;
					}
				}, 2000);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SplashActivity.FitTo360(this);
		setContentView(R.layout.activity_login_static);

		// Runs before any listener is set, so no ID, password, name, user info or hash tags from
		// an earlier session survive into this screen.
		resetUserData();

        // Surfaceview
        surfaceView = (SurfaceView) findViewById(R.id.surface);

        // Initiate the Surface Holder properly
        surfaceHolder = surfaceView.getHolder();
        // Video playback starts only in surfaceCreated, once the surface actually exists.
        surfaceHolder.addCallback(this);

		Module.LoadNativeLibraries(this);
		// Makes this screen the receiver of SNSLogined; cleared again in onDestroy.
		SNSLoginGlobal.callback = this;

		et_id = (EditText) findViewById(R.id.editTextName);
		et_pw = (EditText) findViewById(R.id.editTextPassword);

		findViewById(R.id.buttonEditShirt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		findViewById(R.id.imageButtonKakao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivityStatic.this, KakaoLoginActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.imageButtonCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A web-view caller gets result 0 back; otherwise the main page is opened. Either
				// way this screen finishes.
				if ( isFromWebView ) {
					isFromWebView = false;
					setResult(0);
				} else {
					Intent intent = new Intent(LoginActivityStatic.this, ActivityMainPage.class);
					startActivity(intent);
				}
				finish();
			}
		});

		((ImageButton) findViewById(R.id.imageButtonFacebook)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FacebookHelper.loginWithFacebook(LoginActivityStatic.this);
			}
		});

		((ImageButton) findViewById(R.id.imageButtonNaver)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NaverHelper.loginWithNaver(LoginActivityStatic.this);
			}
		});

		((Button) findViewById(R.id.imageButtonLogin)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are read fresh on each tap, and copies are kept for
				// callbackLoginData to store on success.
				EditText idText = (EditText) findViewById(R.id.editTextName);
				EditText pwText = (EditText) findViewById(R.id.editTextPassword);
				final String id = idText.getText().toString();
				final String pw = pwText.getText().toString();
				tempUserID = id;
				tempUserPW = pw;
				// Runs the blocking HTTP post off the UI thread; mMaintainLogin is read when the
				// task runs, and postLoginData hops back to the UI thread itself.
				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {
						postLoginData(id, pw, mMaintainLogin ? "1" : "0");
					}
				});
			}
		});

		findViewById(R.id.editTextRegist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loads the page for this key in ActivityWebview, waiting for a result under
				// request code 8000; the next two links do the same with their own keys.
				String url = User.getURL("MAK05_003");
				Intent intent = new Intent(LoginActivityStatic.this, ActivityWebview.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				intent.putExtras(bundle);
				startActivityForResult(intent, 8000);
			}
		});

		findViewById(R.id.editTextFindID).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = User.getURL("MAK05_014");
				Intent intent = new Intent(LoginActivityStatic.this, ActivityWebview.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				intent.putExtras(bundle);
				startActivityForResult(intent, 8000);
			}
		});

		findViewById(R.id.editTextFindPW).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = User.getURL("MAK05_019");
				Intent intent = new Intent(LoginActivityStatic.this, ActivityWebview.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				intent.putExtras(bundle);
				startActivityForResult(intent, 8000);
			}
		});

		findViewById(R.id.editTextGuestOrder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = User.getURL("MAK05_013");
				Intent intent = new Intent(LoginActivityStatic.this, ActivityWebview.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				intent.putExtras(bundle);
				// Unlike the three links above, this one starts the web view without waiting for a
				// result.
				startActivity(intent);
			}
		});

		// 아이디 입력창: 포커스에 따라 밑줄 표시, 입력이 있으면 안내 문구 숨김
		EditText nameText = (EditText) findViewById(R.id.editTextName);
		nameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Swaps the two underline views so exactly one is visible, the selected style
				// while the field has focus.
				if (!hasFocus) {
					findViewById(R.id.editTextEmailGuideLineSelected).setVisibility(View.INVISIBLE);
					findViewById(R.id.editTextEmailGuideLine).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.editTextEmailGuideLineSelected).setVisibility(View.VISIBLE);
					findViewById(R.id.editTextEmailGuideLine).setVisibility(View.INVISIBLE);
				}
			}
		});
		nameText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is the number of characters that replaced old text in this change, so the
				// guide hides whenever characters are added and shows again on any change that
				// adds none, such as a deletion.
				if (count > 0) {
					findViewById(R.id.editTextEmailGuide).setVisibility(View.INVISIBLE);
				} else {
					findViewById(R.id.editTextEmailGuide).setVisibility(View.VISIBLE);
				}
			}
		});

		// 비밀번호 입력창: 포커스에 따라 밑줄 표시, 입력이 있으면 안내 문구 숨김
		final EditText passwordText = (EditText) findViewById(R.id.editTextPassword);
		passwordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same underline swap as the ID field, using the password's own guide lines.
				if (!hasFocus) {
					passwordText.getText().toString().length();
					findViewById(R.id.editTextPWGuideLineSelected).setVisibility(View.INVISIBLE);
					findViewById(R.id.editTextPWGuideLine).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.editTextPWGuideLineSelected).setVisibility(View.VISIBLE);
					findViewById(R.id.editTextPWGuideLine).setVisibility(View.INVISIBLE);
				}
			}
		});
		passwordText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same count rule as the ID field: any change that inserts no characters brings
				// the password guide back.
				if (count > 0) {
					findViewById(R.id.editTextPassworGuide).setVisibility(View.INVISIBLE);
				} else {
					findViewById(R.id.editTextPassworGuide).setVisibility(View.VISIBLE);
				}
			}
		});

		// 로그인 유지 체크박스
		((ImageView) findViewById(R.id.toggleButtonMaintainLogin))
				.setImageResource(mMaintainLogin ? R.drawable.checkbox_on : R.drawable.checkbox_off);
		// Flips the flag and redraws the checkbox from it, matching the initial image set just
		// above.
		findViewById(R.id.buttonMaintailLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView toggle = (ImageView) findViewById(R.id.toggleButtonMaintainLogin);
				mMaintainLogin = !mMaintainLogin;
				toggle.setImageResource(mMaintainLogin ? R.drawable.checkbox_on : R.drawable.checkbox_off);
			}
		});

		init();
	}

	/**
	 * Reads the "pref" preferences. When "auto" is present it sets mMaintainLogin from it, and
	 * only when it equals "1", ignoring case, fills the fields with the stored id and pw (falling
	 * back to the values in User), shows a loading dialog and posts them in the background.
	 * callbackLoginData dismisses that dialog when the reply is handled.
	 */
	void autoLogin() {
        SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE );
        if (pref != null) {
        	String auto = pref.getString("auto", null);
        	if (auto != null) {
				mMaintainLogin = auto.equalsIgnoreCase("1") ? true : false;
        		final String id = pref.getString("id", User.getUserID());
        		final String pw = pref.getString("pw", User.getUserPW());
        		if (auto != null && auto.equalsIgnoreCase("1")) {
        			//ID/PW setting
        			et_id.setText(id);
        			et_pw.setText(pw);
        			tempUserID = id;
        			tempUserPW = pw;

					showLoadingDialog("로그인중", "로그인을 시도 하고 있습니다.");
					AsyncTask.execute(new Runnable() {
						@Override
						public void run() {
							postLoginData(id, pw, mMaintainLogin ? "1" : "0");
						}
					});


        		}
            }
        }
    }

	private void init() {

	}

	/**
	 * Switches to the UI thread and, on success only, passes the login type, id and email to
	 * sendJson; a failure does nothing beyond building the text.
	 */
	@Override
	public void SNSLogined(final boolean success, final String loginType, final String id, final String name, final String email, final String gender, final String birthday) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String message = success ? "성공" : "실패";
				if (success) {
					message += loginType + "  id:" + id + ", name:" + name + ", email:" + email + ", gender:" + gender + ", birthday:" + birthday;
					sendJson(loginType, id, email);
				} else {
					message += loginType + "  id:" + id + ", name:" + name + ", email:" + email + ", gender:" + gender + ", birthday:" + birthday;
				}
			}
		});
	}

	/**
	 * Each of these three handlers opens its screen and finishes this one, so Back from there does
	 * not return here.
	 */
	@SuppressLint("NewApi")
	public void onClickMyProduct(View v){
		Intent intent = new Intent(this, ActivityMyMakers.class);
		startActivity(intent);
		finish();
	}

	@SuppressLint("NewApi")
	public void onClickProductList(View v){
		Intent intent = new Intent(this, ActivityProduct.class);
		startActivity(intent);
		finish();
	}

	@SuppressLint("NewApi")
	public void onClickSetting(View v){
		Intent intent = new Intent(this, ActivitySetting.class);
		startActivity(intent);
		finish();
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SplashActivity.hideSoftButton(this, hasFocus);
	}

	/**
	 * Calls progressON, then progressOFF on a handler 2000 ms later, whatever else is happening.
	 */
	@SuppressLint("NewApi")
	private void startProgress() {
		progressON("Loading...");
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				progressOFF();
			}
		}, 2000);
	}



	/**
	 * Runs after a successful password login. A web-view caller just gets result -1. Otherwise a
	 * worker thread fetches the user's saved tags, stores them in User.mHashTag, and opens the
	 * main page when at least one exists or the hash-tag picker when none do. A result other than
	 * "true" also leads to the picker; an exception only shows its message and leaves this screen
	 * open.
	 */
	void checkHashTagState(String userId) {
		if ( isFromWebView ) {
			isFromWebView = false;
			setResult(-1);
			finish();
			return;
		}
		// 사용자의 선택한 해시태그를 가져온다.
		final String url = User.getUrlGetMyHashTag(userId);
		Thread networkTask;
		networkTask = new Thread() {
			@Override
			public void run() {
				final StringBuilder builder = new StringBuilder();
				HttpClient client = new DefaultHttpClient();
				// Only the connect step is limited to 10 s; no read timeout is set here.
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
				HttpGet get;
				JSONObject json = new JSONObject();

				try {
					get = new HttpGet(url);
					HttpResponse response = client.execute(get);
					if(response != null){
						InputStream is = response.getEntity().getContent();
						BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
						Log.d("line:", reader.toString());
						String line;
						while ((line = reader.readLine()) != null) {
							Log.d("line:", line);

							// 데이터를 읽음.
							builder.append(line);
						}
						reader.close();
						final String message = builder.toString();

						JSONObject result = new JSONObject(message);
						final String rlt = result.getString("result");
						if ( rlt.equals("true")) {
							JSONArray tags = result.getJSONArray("tag");
							final ArrayList<HashTag> savedTags = new ArrayList<HashTag>();

							// Example: a tag array of two objects yields two HashTag entries in
							// server order; a missing tg_id, tg_tag or tg_sort throws and lands in
							// the catch below.
							for ( int i = 0; i < tags.length(); i++ ) {
								JSONObject object = tags.getJSONObject(i);
								final HashTag tag = new HashTag();
								tag.mID = object.getString("tg_id");
								tag.mTAG = object.getString("tg_tag");
								tag.mSort = object.getString("tg_sort");
								savedTags.add(tag);
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Assigned inside runOnUiThread, after parsing has finished on
									// the worker thread.
									User.mHashTag = savedTags;

									if (User.mHashTag.size() > 0) {
										SplashActivity.ShowDebugToast("선택된 해시태그로 상품을 가져 옵니다.");
										Intent intent = new Intent(LoginActivityStatic.this, ActivityMainPage.class);
										startActivity(intent);
										finish();
									} else {
										SplashActivity.ShowDebugToast("선택된 해시태그가 없습니다. 선택해 주세요. ");
										Intent intent = new Intent(LoginActivityStatic.this, ActivityHashTag.class);
										startActivity(intent);
										finish();
									}
								}
							});
						} else {
							String errorMessage = result.getString("error_message");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									SplashActivity.ShowDebugToast("해시태그 가져오기를 실패했습니다. 해시태그를 선택해 주세요. ");
									Intent intent = new Intent(LoginActivityStatic.this, ActivityHashTag.class);
									startActivity(intent);
									finish();
								}
							});
						}
					}
				} catch (final Exception e) {
					final String message = e.getMessage();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
						}
					});
				} finally {
					// Shuts down the client's connections on every path, including after an
					// exception.
					client.getConnectionManager().shutdown();
				}
			}
		};
		networkTask.start();
	}

	/**
	 * Blocking, so it must run off the UI thread: posts mb_id, mb_password and auto_login as a
	 * URL-encoded form and hands the whole response body to callbackLoginData on the UI thread. An
	 * exception passes its message with false as the text to parse instead. When the response has
	 * no entity, no callback runs.
	 */
	public void postLoginData( String id, String password, String auto_login ) {
        HttpClient client = new DefaultHttpClient();
        String postURL = "https://www.store.example/member/login_check.php";
        HttpPost post = new HttpPost(postURL);

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>(3);
			params.add(new BasicNameValuePair("mb_id", id));
			params.add(new BasicNameValuePair("mb_password", password));
			params.add(new BasicNameValuePair("auto_login", auto_login));

			// Url Encoding the POST parameters
			post.setEntity(new UrlEncodedFormEntity(params));

			HttpResponse httpResponse = client.execute(post);
			HttpEntity entity = httpResponse.getEntity();

			if (entity != null) {
				InputStream instream = entity.getContent();
				// The body is read fully here before the UI hop; convertStreamToString closes the
				// stream itself.
				final String str =	convertStreamToString(instream);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callbackLoginData(true, str);
					}
				});
				// Do not need the rest
				instream.close();
			}
		} catch (ClientProtocolException e) {
			Log.e("Login", e.getMessage());
			final String message = e.getMessage();
			callbackLoginData(false, message);
		} catch (IOException e) {
			Log.e("Login", e.getMessage());
			final String message = e.getMessage();
			callbackLoginData(false, message);
		} catch (Exception e) {
			Log.e("Login", e.getMessage());
			final String message = e.getMessage();
			callbackLoginData(false, message);
		}
	}

	/**
	 * Dismisses any loading dialog first so it closes on every outcome, then expects JSON with
	 * string fields success, message and redirect. On success "true" it stores the credentials and
	 * member fields in User (tkid and mb_profile become empty when absent or null). A dormant
	 * member ("1") is sent to a web page; anyone else goes to checkHashTagState and has the
	 * credentials saved. Any other success value saves empty credentials with auto login off and
	 * shows the server message.
	 */
	void callbackLoginData(boolean bResult, String results) {
		hideLoadingDialog();
		try {
			JSONObject json = new JSONObject(results);
			final String succeess = json.getString("success");
			final String message = json.getString("message");
			final String redirect = json.getString("redirect");


			if ( succeess.equals("true")) {
				// 아이디/비밀번호 저장
				User.setUserID(tempUserID);
				User.setUserPW(tempUserPW);

				JSONObject member = json.getJSONObject("member");
				String mb_dormant = member.getString("mb_dormant");
				User.userInfo.mb_nick = member.getString("mb_nick");
				User.userInfo.tkid = member.has("tkid") ? member.getString("tkid") : "";
				User.userInfo.mb_my_size = member.getString("mb_my_size");
				User.userInfo.mb_dormant = mb_dormant;
				User.userInfo.mb_profile = member.isNull("mb_profile") ? "" : member.getString("mb_profile");
				if ( mb_dormant.equals("1")) {
					String url = User.getURL("MAK02_007");
					Intent intent = new Intent(this, ActivityWebview.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "로그인을 성공 했습니다. 연결페이지:" + redirect, Toast.LENGTH_LONG).show();

					// checkHashTagState only starts a thread or finishes the screen, so
					// saveCredentials below still runs in both cases.
					checkHashTagState(User.getUserID());

					CommonUtil. saveCredentials(this, mMaintainLogin, User.getUserID(), User.getUserPW());
				}
			} else {
				CommonUtil. saveCredentials(this, false, "", "");

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					   Toast.makeText(getApplicationContext(), "로그인을 실패 했습니다. 실패이유:"+message+" 연결페이지:"+redirect, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (JSONException e) {
			// Covers unparsable text and any missing field, including the member fields read
			// above.
			final String message = e.getMessage();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				   Toast.makeText(getApplicationContext(), "로그인을 실패 했습니다. 실패이유:"+message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}


	/**
	 * Replaces User.userInfo with a fresh object and blanks the ID, password and name, then
	 * empties the shared hash-tag list in place.
	 */
	void resetUserData() {
		// 사용자 정보 리셋
		User.userInfo = new User.UserInfo();
		User.setUserPW("");
		User.setUserID("");
		User.setUserName("");

		User.mHashTag.clear();
	}

	@SuppressLint("NewApi")
	protected void sendJson( final String snsType, final String id, final String email) {

		User.setUserID(id);

		final StringBuilder builder = new StringBuilder();
		Thread networkTask = new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
				HttpPost post;
				JSONObject json = new JSONObject();

				try {
					post = new HttpPost("https://www.store.example/member/action.checkExists.php");

					// JSON 데이터를 서버에 보내기 위한 작업, 보내고자 하는 데이터를 json형식으로 생성함.
					json.put("snstype", snsType);
					json.put("id", id);
					json.put("email", email);
					// JSON 형식의 데이터를 서버로 보내기 위한 작업.
					StringEntity se = new StringEntity(json.toString());
					se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
					post.setEntity(se);
					HttpResponse response = client.execute(post);
					if(response != null){
						InputStream is = response.getEntity().getContent();
						BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

						Log.d("line:", reader.toString());
						String line;
						while ((line = reader.readLine()) != null) {
							Log.d("line:", line);
							builder.append(line);
						}
						reader.close();

						final String message = builder.toString();
						JSONObject response2 = new JSONObject(message);
						final String result = response2.getString("success");
						final String error_message = response2.getString("message");
						if (result.equals("true")) {
							// 웹 페이지 연결.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String url = User.getURL("MAK05_012");
									Intent intent = new Intent(LoginActivityStatic.this, ActivityWebview.class);
									Bundle bundle = new Bundle();
									bundle.putString("url", url);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "로그인을 성공했습니다", Toast.LENGTH_LONG).show();
									Intent intent = new Intent(LoginActivityStatic.this, ActivityMainPage.class);
									startActivity(intent);
									finish();
								}
							});
						}
					}
				} catch (final Exception exception) {
					final String message = exception.getMessage();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		};
		networkTask.start();
	}


	/**
	 * Shows an indeterminate dialog that the user cannot cancel and keeps it for
	 * hideLoadingDialog.
	 */
	void showLoadingDialog( String title, String text ) {
		loagindDialog = ProgressDialog.show(LoginActivityStatic.this, title, text, true, false);
	}

	/**
	 * The null check covers paths that never showed a dialog, such as the login button, which
	 * posts without one.
	 */
	void hideLoadingDialog() {
		if (loagindDialog != null) {
			loagindDialog.dismiss();
		}
	}


	/**
	 * Creates the player for the bundled intro video on the new surface, muted, looping and scaled
	 * to fill with cropping. Any exception, such as a null player from create, is caught so the
	 * form works without the video.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try{

			mediaPlayer = MediaPlayer.create( LoginActivityStatic.this, R.raw.intro );
			mediaPlayer.setDisplay(surfaceHolder);
			// mute
			mediaPlayer.setVolume(0,0);
			mediaPlayer.setLooping(true);
			mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
			mediaPlayer.start();
		} catch ( Exception e ) {
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * Releasing here means a fresh player is created the next time the surface appears, for
	 * example on returning to this screen.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

}
