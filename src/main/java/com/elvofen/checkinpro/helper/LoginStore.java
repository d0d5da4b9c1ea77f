/*
 * Keeps the login name in one shared instance, reached through getinstance.
 */
package com.elvofen.checkinpro.helper;

import android.app.Application;

public class LoginStore extends Application {


		private static LoginStore appInstance = null;
		String Loginname;
		
		/**
		 * Creates the instance on the first call and returns that same object afterwards.
		 */
		public static LoginStore getinstance()
		{
			if (appInstance == null)
			{
				appInstance = new LoginStore();
			}

			return appInstance;
		}
		
		
		/**
		 * Returns null until setLoginname has been called.
		 */
		public String getLoginname() {
			return Loginname;
		}

		public void setLoginname(String Loginname) {
			this.Loginname = Loginname;
		}
}
