/*
 * Runs the app's entry screens: three sign-in fragments that are already in the layout, plus
 * Google and Facebook login. Only one fragment is visible at a time. onCreate and onBackPressed
 * choose which one from saved preferences. Both social paths end in signInViaServiceRequest, which
 * posts a bus event and shows a progress dialog. The "SIGN_IN_BY_SERVICE" result comes back to
 * onSignInReceived, which either opens the home screen or shows an error. onActivityResult sends
 * activity results to the country picker, the Google handler and the Facebook callback manager. On
 * first launch, WelcomeActivity is opened on top once.
 */
package com.ralbetor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.ralbetor.RalbetorApplication;
import com.ralbetor.R;
import com.ralbetor.config.Settings;
import com.ralbetor.data.model.entity.Country;
import com.ralbetor.data.preferences.CommonPreferences;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.ui.dialog.DialogManager;
import com.ralbetor.ui.dialog.ProgressDialogFragment;
import com.ralbetor.ui.fragment.signin.LogInFragment;
import com.ralbetor.ui.fragment.signin.SignInFragment;
import com.ralbetor.ui.fragment.signin.SignUpFragment;
import com.ralbetor.utils.ExtraParams;
import com.ralbetor.utils.IntentWrapper;
import com.ralbetor.utils.KeyboardUtils;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.bus.BusEventWrapper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity implements LogInFragment.Listener, SignInFragment.Listener,
			SignUpFragment.Listener, GoogleApiClient.OnConnectionFailedListener, BusResultReceiver {
	private static final String TAG = LoginActivity.class.getSimpleName();
	/** Fragment position */
	private static final int POSITION_SIGNIN = 0;
	private static final int POSITION_SIGNUP = 1;
	private static final int POSITION_LOGIN = 2;
		
	/** Fragment list */
	private Fragment[] fragments = new Fragment[3];
	/**
	 * onBackPressed reads this to decide whether to switch fragments or finish.
	 */
	private int mCurrentFragmentPos = 0;
	
	/**
	 * A new manager is made for each Facebook attempt. It stays null until the first one, and
	 * onActivityResult only forwards results when it is set.
	 */
	private CallbackManager mCallbackManager;
	private GoogleApiClient mGoogleApiClient;

	/**
	 * Request code that tells the Google sign-in result apart in onActivityResult.
	 */
	private static final int RC_SIGN_IN = 9001;

	/**
	 * Shown when a sign-in request is sent and dismissed in onSignInReceived, whether the request
	 * succeeded or failed.
	 */
	private ProgressDialogFragment mProgressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		FragmentManager fm = getSupportFragmentManager();
		// The order must match the constants: sign_in at 0, sign_up at 1, log_in at 2.
		fragments[0] = fm.findFragmentById(R.id.sign_in);
		fragments[1] = fm.findFragmentById(R.id.sign_up);
        fragments[2] = fm.findFragmentById(R.id.log_in);

        boolean fromSignUpAcivity = getIntent().getBooleanExtra("from_sign_up", false);

        // On first launch this forces the login fragment. It must run before the check below and
        // before the alreadyStarted flag is set further down.
        if (!CommonPreferences.isAlreadyStarted()) MainPreferences.setShowLogin(true);
        // Picks the starting fragment: login if the show-login flag is set, otherwise sign-in if
        // the user has logged in before, otherwise sign-up.
        if (MainPreferences.isShowLogin()) {
			showFragment(POSITION_LOGIN, false);
		} else if (MainPreferences.isWasLogin()) {
			showFragment(POSITION_SIGNIN, false);
		} else {
            showFragment(POSITION_SIGNUP, false);
        }

		// The welcome pages open on top of this activity, and the flag is set so this happens only
		// once.
		if (!CommonPreferences.isAlreadyStarted()) {
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivity(intent);
            CommonPreferences.setAlreadyStarted(true);
		}

		mProgressDlg = new ProgressDialogFragment();

		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build();
		// With enableAutoManage, the client's connection follows this activity's lifecycle, and
		// connection failures go to onConnectionFailed.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this, this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();

		// Needed so onSignInReceived gets the sign-in result. It is paired with unSubscribe in
		// onDestroy.
		Bus.subscribe(this);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.unSubscribe(this);
    }

    @Override
	public void onStart() {
		super.onStart();
	}

	//--------------------- signIn with Google Plus
	private void handleSignInResult(GoogleSignInResult result) {
		Status status = result.getStatus();
		if (Settings.LOG) {
			Logger.d(TAG, "isSuccess=" + result.isSuccess());
		}

		if (Settings.LOG) {
			Logger.d(TAG, "statusMessage=" + status.getStatusMessage());
		}
		if (Settings.LOG) {
			Logger.d(TAG, "hasResolution=" + status.hasResolution());
		}

		// On success, the account id and display name are sent with provider "google_oauth". The
		// second name is null, so it is split out of the display name. On failure, only a toast is
		// shown and no request is sent.
		if (result.isSuccess()) {
			// Signed in successfully
			GoogleSignInAccount acct = result.getSignInAccount();

			String id = acct.getId();
			String displayName = acct.getDisplayName();

			signInViaServiceRequest(id, "google_oauth", displayName, null);
		} else {
			Toast.makeText(this,"Could not sign in via google",Toast.LENGTH_SHORT).show();
		}
	}

	private void signInViaGoogle() {
		// The result comes back through onActivityResult under RC_SIGN_IN.
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	//----------- Sign in via service
	private void signInViaServiceRequest(String id, String idProvider, String firstName, String secondName) {
        // If serviceRequest does not contain secondName find it in firstName
        if (TextUtils.isEmpty(secondName) && firstName.contains(" ")) {
            // Example: "Anna Maria Lopez" splits into three parts, giving first name "Anna" and
            // second name "Lopez". "John Smith" gives "John" and "Smith". In both branches the
            // second name is the last token.
            String[] splitFirstName = firstName.split(" ");

            firstName = splitFirstName[0];

            if (splitFirstName.length == 3) {
                secondName = splitFirstName[2];
            } else {
                secondName = splitFirstName[splitFirstName.length - 1];
            }
        }

		// The request goes out on the bus before the dialog is shown. Its result is handled by
		// onSignInReceived.
		BusEventWrapper.sendEventSignInViaService(id, idProvider, firstName, secondName);
		mProgressDlg.setMessage(R.string.sign_in_progress_text).show(getSupportFragmentManager(), null);
	}

	/**
	 * Show new fragment instead of current
	 * @param fragPos position of the fragment to show
	 * @param addToBackStack whether the transaction is added to the back stack
	 */
	private void showFragment(int fragPos, boolean addToBackStack) {
		// Shows the chosen fragment and hides the other two in one transaction. Every call in this
		// class passes false for addToBackStack, so Back is handled by onBackPressed and not by
		// the fragment back stack.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		mCurrentFragmentPos = fragPos;
		// The sign-up fragment uses the reverse slide; every other position slides in from the
		// left.
		if (fragPos != POSITION_SIGNUP) {
			transaction.setCustomAnimations(R.anim.fragm_slide_in_left, R.anim.fragm_slide_out_right);
		} else {
			transaction.setCustomAnimations(R.anim.fragm_back_slide_out_right, R.anim.fragm_back_slide_in_left);
		}
		
		for (int i = 0; i < fragments.length; i++) {
			if (i == fragPos) {
				transaction.show(fragments[i]);
			} else {
				transaction.hide(fragments[i]);
			}
		}
		
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		
		transaction.commit();
	}

	@Override
	public void onSignInClicked() {
		showFragment(POSITION_SIGNIN, false);
	}

	@Override
	public void onSignUpClicked() {
		showFragment(POSITION_SIGNUP, false);
	}

	@Override
	public void goToSignUp() {
		KeyboardUtils.hideKeyBoard(this);
		showFragment(POSITION_SIGNUP, false);
	}

	@Override
	public void goToMainScreen() {
		// The update managers are stopped and then started again so they run for the user who just
		// signed in. finish removes the login screen from the back stack.
		RalbetorApplication.getInstance().stopUpdateManagers();
		RalbetorApplication.getInstance().startUpdateManagers();

		Intent i = new Intent(this, HomeActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onLoginViaFacebook() {
		signInToFacebook(this);
	}

	public void signInToFacebook(Activity activity) {
		// Initializes the SDK from the application context if it is not ready yet.
		if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(RalbetorApplication.getInstance().getApplicationContext());
        }

		mCallbackManager = CallbackManager.Factory.create();
		List<String> permissions = Arrays.asList("publish_actions");
		LoginManager loginManager = LoginManager.getInstance();
		// Logging out first clears any earlier Facebook session, so the login runs again with the
		// publish_actions permission.
		loginManager.logOut();
		loginManager.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				if (Settings.LOG) Logger.d(TAG, "FacebookCallback onSuccess");

				// Cancel and error are only logged; only success continues to the profile request.
				handleUserFacebookSignIn(loginResult);
			}

			@Override
			public void onCancel() {
				if (Settings.LOG) Logger.d(TAG, "FacebookCallback onCancel");
			}

			@Override
			public void onError(FacebookException exception) {
				if (exception != null) {
					if (Settings.LOG)
						Logger.d(TAG, "FacebookCallback onError: " +
								"message=[" + exception.getMessage() + "], stacktrace=[" + exception.getStackTrace().toString() + "]");
				}
			}
		});

		loginManager.logInWithPublishPermissions(activity, permissions);
	}

	private void handleUserFacebookSignIn(LoginResult loginResult) {
		if (Settings.LOG) Logger.d(TAG, "handleUserFacebookSignIn");
		// Asks the Graph "me" endpoint for the id and name fields, then signs in with provider
		// "facebook". If the response object or a field is missing, the exception is only logged,
		// so no request is sent and no progress dialog appears.
		GraphRequest request = GraphRequest.newMeRequest(
				loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						try {
							String id = object.getString("id");
							String userName = object.getString("name");

							signInViaServiceRequest(id, "facebook", userName, null);

							if (Settings.LOG) Logger.d(TAG, "handleUserFacebookSignIn id="+id+", userName="+userName);
						} catch (Exception e) {
							if (Settings.LOG) Logger.e(TAG, "handleUserFacebookSignIn error: " + e.getMessage());
						}
					}
				});

		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name");
		request.setParameters(parameters);
		request.executeAsync();
	}

	@Override
	public void onLoginViaGoogle() {
		signInViaGoogle();
	}

	@Override
	public void goToSignInScreen() {
		showFragment(POSITION_SIGNIN, false);
	}

	@Override
	public void goToConfirmCodeScreen() {
		// Opens phone confirmation and closes this screen, so Back will not return here.
		IntentWrapper.openConfirmPhone(this, true);

		finish();
	}

	@Override
	public void onBackPressed() {
		// Back returns to the home fragment (login when the show-login flag is set, otherwise
		// sign-up). If that fragment is already showing, the activity finishes.
		if (MainPreferences.isShowLogin()) {
			if (mCurrentFragmentPos != POSITION_LOGIN) {
				showFragment(POSITION_LOGIN, false);
			} else {
				finish();
			}
        } else {
            if (mCurrentFragmentPos != POSITION_SIGNUP) {
                showFragment(POSITION_SIGNUP, false);
            } else {
                finish();
            }
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A country picked for sign-up is passed to the sign-up fragment.
		if (requestCode == ExtraParams.SELECT_COUNTRY_CODE && resultCode == Activity.RESULT_OK) {
			((SignUpFragment)fragments[POSITION_SIGNUP]).updateCountry((Country) data.getParcelableExtra("country"));
		}

		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result);
		}

		// Every result is also given to Facebook's manager, which ignores request codes that are
		// not its own.
		if (mCallbackManager != null) {
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Could not connect to Google Play Services.
		if (Settings.LOG) Logger.d("DEVELOPER", "onConnectionFailed connectionResult=" + connectionResult);
	}

//-------------------------------------- Event Taker
	@BusEvent.EventTakerResult("SIGN_IN_BY_SERVICE")
	public void onSignInReceived(BusEvent event) {
		// The dialog is dismissed first. RESULT_OK goes to the main screen; any other code shows
		// an error dialog built from the event.
		mProgressDlg.dismiss();

		if (event.resultCode == Activity.RESULT_OK) {
			goToMainScreen();
		} else {
			DialogManager.showExceptionErrorDialog(this, getSupportFragmentManager(), event, R.string.error_can_not_sign_in);
		}
	}

}
