/*
 * Runs Android runtime permission requests one at a time per instance from a FIFO queue. Each
 * request first shows an explanation dialog built from its strings at index 0, then the system
 * prompt. The result reaches the instance when the static no-argument OnRequestPermissionsResult
 * is called, which checks every live instance. A first-round denial leads to an app-settings
 * dialog (index 1) when no rationale is needed, or to a re-ask dialog (index 2) otherwise. Native
 * requests report their outcome through the native OnRequestPermissionsResult. m_CurrRequest marks
 * the request in flight, and a non-null value blocks the queue.
 */
package com.fennolor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.WeakHashMap;

public class ZLPermission 
{
	/**
	 * Weak keys let instances be garbage-collected while the static result entry point can still
	 * reach every live one.
	 */
	private static WeakHashMap<ZLPermission, Boolean> m_instanceMap = new WeakHashMap<ZLPermission, Boolean>();

	private	Activity		m_Activity		= null;

	public	ZLPermission(Activity activity)
	{
		m_Activity = activity;
		m_instanceMap.put(this, true);
	}

	// permission check
	public	boolean			CheckSelfPermission(String PermissionStr)
	{
		Context	mAppContext	= m_Activity.getApplicationContext();

		try
		{
			PackageInfo packInfo = mAppContext.getPackageManager().getPackageInfo(mAppContext.getPackageName(), 0);
			// Apps targeting API 23 or higher use the runtime permission check; older targets go
			// through PermissionChecker. Any exception, such as the package lookup failing, yields
			// false.
			if(packInfo.applicationInfo.targetSdkVersion >= 23)
			{
				return (ContextCompat.checkSelfPermission(mAppContext, PermissionStr) == PackageManager.PERMISSION_GRANTED);					
			}
			else
			{
				return	(PermissionChecker.checkSelfPermission(mAppContext, PermissionStr) == PackageManager.PERMISSION_GRANTED);
			}				
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	// permission request
	public static class AlterDialogStr
	{
		private String m_Title;
		private String m_Content;
		private String m_ConfirmButtonStr;
		private String m_CancelButtonStr;
		/**
		 * Holds the title, message and two button labels for one dialog; an empty or null cancel
		 * label means the dialog has no negative button.
		 */
		public AlterDialogStr(String Title, String Content, String ConfirmButtonStr, String CancelButtonStr)
		{
			m_Title				= Title;
			m_Content			= Content;
			m_ConfirmButtonStr	= ConfirmButtonStr;
			m_CancelButtonStr	= CancelButtonStr;
		}
		public	final String	GetTitle() { return m_Title; }
		public	final String	GetContent() { return m_Content; }
		public	final String	GetConfirmButtonStr() { return m_ConfirmButtonStr; }
		public	final String	GetCancelButtonStr() { return m_CancelButtonStr; }
	}

	private class OneRequest
	{
		/**
		 * Native requests report their final grant state through the native callback; other
		 * requests only drive the dialogs.
		 */
		private	boolean					m_IsNativeReq;
		private	String					m_PermissionStr;
		private	boolean					m_IsCritical;
		private	List<AlterDialogStr>	m_AlterDialogStrList;
		/**
		 * When true, the next result is a first check that may lead to another dialog; when false,
		 * it is a final check. It starts false until _GetPermission sets it.
		 */
		private	boolean					m_IsFirstReq;

		public OneRequest(boolean IsNativeReq, String PermissionStr, boolean IsCritical, List<AlterDialogStr> AlterDialogStrList)
		{
			m_IsNativeReq			= IsNativeReq;
			m_PermissionStr		= PermissionStr;
			m_IsCritical			= IsCritical;
			m_AlterDialogStrList	= AlterDialogStrList;
		}

		public	final boolean		IsNativeReq()  { return m_IsNativeReq; }
		public	final String		GetPermissionStr() { return m_PermissionStr; }
		public	final boolean		IsCritical() { return m_IsCritical; }
		public	final AlterDialogStr	GetAlterDialogStr(int state)	
		{
			// Returns null for an index past the list; a two-entry list gives null for index 2.
			if (state >= m_AlterDialogStrList.size())
			{
				return null;
			}
			return m_AlterDialogStrList.get(state); 
		}
		
		public	final boolean		IsFirstReq() { return m_IsFirstReq; }
		public	void				SetFirstReq(boolean IsFirstReq) { m_IsFirstReq = IsFirstReq; }
	}
	private Queue<OneRequest> requestQueue = new LinkedList<OneRequest>();
	private OneRequest m_CurrRequest = null;

	/**
	 * Request code passed with every system permission request made here.
	 */
	private	static	final int MY_PERMISSIONS_REQUEST = 410;

	private int _GetPermission()
	{
		// The new request stays queued and -1 is returned while another request is in flight.
		if (m_CurrRequest != null)
		{
			String PermissionStr = m_CurrRequest.GetPermissionStr();
			System.out.println("Wait currRequest to finish  " + PermissionStr);
			return -1;
		}

		// ready to request
		OneRequest CurrRequest = requestQueue.poll();
		if (CurrRequest != null)
		{
			m_CurrRequest = CurrRequest;
			CurrRequest.SetFirstReq(true);
			// The index-0 strings form the first explanation dialog; the system prompt appears
			// only after its confirm button is pressed.
			AlterDialogStr dialogStr = CurrRequest.GetAlterDialogStr(0);
			_RequestPermissons(CurrRequest.IsNativeReq(), CurrRequest.GetPermissionStr(), CurrRequest.IsCritical(),
				dialogStr.GetTitle(), dialogStr.GetContent(),
				dialogStr.GetConfirmButtonStr(), dialogStr.GetCancelButtonStr());			
		}
		// Also returns 0 when the queue was empty and nothing started.
		return 0;
	}
	private void _RealRequestPermissons(final String PermissionStr)
	{
		// Posted to the UI thread so the system prompt is raised from the Activity's main thread,
		// whichever thread confirmed the dialog.
		m_Activity.runOnUiThread(new Runnable()
		{
			public	void run()
			{
				ActivityCompat.requestPermissions(m_Activity, new String[]{PermissionStr}, MY_PERMISSIONS_REQUEST);
			}
		});
	}

	/**
	 * Uses the non-critical variant.
	 */
	public	int		GetPermission(final boolean IsNativeReq, final String PermissionStr, final List<AlterDialogStr> AlterDialogStrList)
	{
		return GetPermission(IsNativeReq, PermissionStr, false, AlterDialogStrList);
	}

	public	int		GetPermission(final boolean IsNativeReq, final String PermissionStr, final boolean IsCritical,
		final AlterDialogStr AlterDialogStr1,
		final AlterDialogStr AlterDialogStr2,
		final AlterDialogStr AlterDialogStr3)
	{
		// List order fixes each dialog's role: 0 is the first prompt, 1 the settings prompt after
		// a permanent denial, and 2 the re-ask prompt.
		List<AlterDialogStr> AlterDialogStrList = new ArrayList<AlterDialogStr>();
		AlterDialogStrList.add(AlterDialogStr1);
		AlterDialogStrList.add(AlterDialogStr2);
		AlterDialogStrList.add(AlterDialogStr3);
		return GetPermission(IsNativeReq, PermissionStr, IsCritical, AlterDialogStrList);
	}

	public	int		GetPermission(final boolean IsNativeReq, final String PermissionStr, final boolean IsCritical,
		final List<AlterDialogStr> AlterDialogStrList
	)
	{
		// The request is queued first and then started only if nothing else is pending.
		requestQueue.offer(new OneRequest(IsNativeReq, PermissionStr, IsCritical, AlterDialogStrList));
		return _GetPermission();
	}

	public	boolean			ShouldShowRequestPermissionRationale(String PermissionStr)
	{
		if (m_Activity != null)
		{
			return ActivityCompat.shouldShowRequestPermissionRationale(m_Activity, PermissionStr);
		}
		return false;
	}

	private void _RequestPermissons(final boolean IsNativeReq, final String PermissionStr, final boolean IsCritical,
		final String DialogTitle, 
		final String DialogContent, 
		final String ConfirmButtonStr,
		final String CancelButtonStr)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(DialogTitle);
		builder.setMessage(DialogContent);
		builder.setPositiveButton(ConfirmButtonStr, new DialogInterface.OnClickListener()
		{
			public	void	onClick(DialogInterface dialog, int which)
			{
				// A critical request goes back to first-round handling, so each denial can lead to
				// another dialog until it is granted or declined in a dialog.
				if (IsCritical)
				{
					m_CurrRequest.SetFirstReq(true);
				}
				_RealRequestPermissons(PermissionStr);
			}
		});

		// Without a cancel label the dialog can only be confirmed, because it is also made
		// non-cancelable below.
		if ((CancelButtonStr != null) && !CancelButtonStr.isEmpty())
		{
			builder.setNegativeButton(CancelButtonStr, new DialogInterface.OnClickListener() 
			{
				public	void	onClick(DialogInterface dialog, int which)
				{
					if (IsCritical)
					{
						m_CurrRequest.SetFirstReq(true);
					}
					if (IsNativeReq)
					{
						OnRequestPermissionsResult(false, PermissionStr);
					}
					// Declining ends the request but does not start the next queued one; that
					// waits for the next GetPermission or result call.
					m_CurrRequest = null;
				}
			});
		}

		// Back presses and outside taps cannot dismiss the dialog, so one of its buttons always
		// decides what happens next.
		builder.setCancelable(false);
		builder.show();
	}

	public	void	ShowAppDetailSettingAlterDialog(
		final boolean IsNativeReq, final String PermissionStr, 
		final String DialogTitle, 
		final String DialogContent, 
		final String ConfirmButtonStr,
		final String CancelButtonStr)
	{
		ShowAppDetailSettingAlterDialogInner(IsNativeReq, PermissionStr, false,
			DialogTitle, 
			DialogContent, 
			ConfirmButtonStr,
			CancelButtonStr);
	}
	/**
	 * When IsCritical is true, both buttons keep the current request alive and set it to
	 * first-round handling; otherwise they clear it. Native requests get false right away on
	 * either button, even though the user may grant the permission in settings.
	 */
	private void ShowAppDetailSettingAlterDialogInner(
		final boolean IsNativeReq, final String PermissionStr, final boolean IsCritical,
		final String DialogTitle,
		final String DialogContent,
		final String ConfirmButtonStr,
		final String CancelButtonStr)
	{
		// Lets the listener code inside the anonymous classes reach this instance's fields.
		final ZLPermission owner = this;
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(DialogTitle);
		builder.setMessage(DialogContent);
		builder.setPositiveButton(ConfirmButtonStr, new DialogInterface.OnClickListener()
		{
			public	void	onClick(DialogInterface dialog, int which)
			{
				if (IsCritical)
				{
					owner.m_CurrRequest.SetFirstReq(true);
				}
				else {
					owner.m_CurrRequest = null;
				}

				// The next queued request is not started here.
				owner.GetAppDetailSettingIntent();
				if (IsNativeReq)
				{
					OnRequestPermissionsResult(false, PermissionStr);
				}
			}
		});

		if ((CancelButtonStr != null) && !CancelButtonStr.isEmpty())
		{
			builder.setNegativeButton(CancelButtonStr, new DialogInterface.OnClickListener() 
			{
				public	void	onClick(DialogInterface dialog, int which)
				{
					if (IsNativeReq)
					{
						OnRequestPermissionsResult(false, PermissionStr);
					}
					if (IsCritical)
					{
						owner.m_CurrRequest.SetFirstReq(true);
					}
					else {
						owner.m_CurrRequest = null;
					}
				}
			});
		}

		builder.setCancelable(false);
		builder.show();
	}

	public void GetAppDetailSettingIntent()
	{
		Context	mAppContext	= m_Activity.getApplicationContext();
		Intent intent = new Intent();
		// Needed because the activity is started from the application context rather than from an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.setData(Uri.fromParts("package", mAppContext.getPackageName(), null));
		mAppContext.startActivity(intent);
	}

	// reports the permission result to native code
	public	native	static	void	OnRequestPermissionsResult(boolean IsGranted, String PermissionStr);

	/**
	 * Entry point called once a system permission result arrives; it fans the check out to every
	 * live instance.
	 */
	public 	static void OnRequestPermissionsResult()
	{
		Log.i("ZLPermission", "OnRequestPermissionsResult");
		for (ZLPermission tmp : m_instanceMap.keySet())
		{
			if (tmp != null)
			{
				tmp.OnRequestPermissionsResultInner();
			}
		}
	}
	private	void	OnRequestPermissionsResultInner()
	{	
		if (m_CurrRequest != null)
		{
			// check result
			String PermissionStr = m_CurrRequest.GetPermissionStr();
			Log.i("ZLUtility", "OnRequestPermissionsResult: " + PermissionStr + " " + m_CurrRequest.IsFirstReq());
			// Trace: for a non-critical request, a denial with rationale clears the flag and shows
			// the re-ask dialog. Its confirm leaves the flag false, so the next call lands here
			// and reports whatever was finally granted.
			if (!m_CurrRequest.IsFirstReq())
			{
				// second check
				if (m_CurrRequest.IsNativeReq())
				{
					OnRequestPermissionsResult(CheckSelfPermission(PermissionStr), PermissionStr);
				}
				m_CurrRequest = null;
				_GetPermission();
				return;
			}
			else 
			{
				// first check
				if (CheckSelfPermission(PermissionStr))
				{
					// Granted on the first check: native callers get true, and the queue moves on.
					if (m_CurrRequest.IsNativeReq())
					{
						OnRequestPermissionsResult(true, PermissionStr);
					}
					m_CurrRequest = null;
					_GetPermission();
					return;
				}
				else
				{
					m_CurrRequest.SetFirstReq(false);
					// A false rationale after a denial is taken as a permanent denial, so only the
					// settings page can grant it.
					if (ShouldShowRequestPermissionRationale(PermissionStr) == false)
					{
						AlterDialogStr dialogStr = m_CurrRequest.GetAlterDialogStr(1);
						// never ask again, go to setting page
						ShowAppDetailSettingAlterDialogInner(m_CurrRequest.IsNativeReq(), PermissionStr, m_CurrRequest.IsCritical(),
							dialogStr.GetTitle(), 
							dialogStr.GetContent(), 
							dialogStr.GetConfirmButtonStr(),
							dialogStr.GetCancelButtonStr());
					}
					else
					{
						AlterDialogStr dialogStr = m_CurrRequest.GetAlterDialogStr(2);
						// request again
						_RequestPermissons(m_CurrRequest.IsNativeReq(), PermissionStr, m_CurrRequest.IsCritical(),
							dialogStr.GetTitle(), 
							dialogStr.GetContent(), 
							dialogStr.GetConfirmButtonStr(),
							dialogStr.GetCancelButtonStr());
					}
				}
			}
		}

		// Starts the next queued request when none is current; while a dialog above is still open,
		// m_CurrRequest is set and this call just returns -1.
		_GetPermission();
	}
}
