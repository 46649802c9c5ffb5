/*
 * Runs as a process-wide Application singleton that other code reaches through Instance(). The
 * constructor registers the one instance. onCreate then installs the subclass's resource table
 * into R_Adapt, captures the application context, wires TypeAdapt's logging and default-value
 * callbacks, and creates the inner broadcast manager and a database handler thread. Broadcasts,
 * agent start and stop, and resource-string lookups all go through this object, so they depend on
 * onCreate having run.
 */
package com.android.hubo.sys.adapt;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.android.hubo.sys.tools.ToolKit;
import com.android.hubo.sys.type_adapt.TypeAdapt;
import com.android.hubo.sys.type_adapt.TypeOutInterface;
import com.android.hubo.sys.utils.BroadcastAgent;
import com.android.hubo.sys.utils.HandlerWrap;
import com.android.hubo.sys.utils.InnerBroadcastMgr;
import com.android.hubo.tools.LogBase;

import java.util.ArrayList;

import junit.framework.Assert;

public abstract class AppAdapt extends Application {
	InnerBroadcastMgr mInnerBroadcastMgr;
	
	Context  mContext;

	static AppAdapt mInstance;
	public static AppAdapt Instance(){
		Assert.assertTrue(null!=mInstance);
		return mInstance;
	}
	abstract protected R_Adapt CreateResource();
	@Override
	public void onCreate() {
		// Set first: GetDefaultValue, reached from TypeAdapt, calls R_Adapt.Instance(), which
		// asserts this is set.
		R_Adapt.mInstance=CreateResource();
		mContext=this.getApplicationContext();
        
		InitTypeAdapt();
		// Stays null until here, so StartAgent or SendBroadcast before onCreate throws
		// NullPointerException.
		mInnerBroadcastMgr=new InnerBroadcastMgr();
		
		InitDBThread();
	}
	void InitTypeAdapt(){
		new TypeAdapt(new TypeOutInterface(){
			@Override
			public int DoLog(int  level, Class<?> myClass, String msg,boolean selfMsg) {
				return LogBase.DoLog(myClass, msg);
			}
			@Override
			public String GetTypeDefaultValue(String type) {
				return GetDefaultValue( type);
			}
		});
	}
	
	HandlerWrap mDBHandler;
	void InitDBThread(){
		mDBHandler=HandlerWrap.ThreadHandler.Create("DBThread",1);
	}
	public HandlerWrap GetDBThreadHandler(){
		return mDBHandler;
	}
    public AppAdapt(){
    	// A second construction fails this assertion.
    	Assert.assertTrue(null==mInstance);
    	mInstance=this;  	
    }
    
    public String GetAudioDir(){
    	return null;
    }

    public  void StartAgent(BroadcastAgent mAgent){
        mAgent.GetBroadcast().Start( mInnerBroadcastMgr);
    }
    public  void StopAgent(BroadcastAgent agent){
        agent.GetBroadcast().Stop(mInnerBroadcastMgr);
    }
    
    /**
     * TYPE_DATE yields the first 10 characters of the current time string, and TYPE_MONEY yields
     * "0". Any other type yields the S_T_DEFAULT string. A null type throws NullPointerException.
     */
    public String GetDefaultValue(String type){
    	return
    			(type.equals(TypeAdapt.TYPE_DATE)) ? 	ToolKit.GetTimeNowStr().substring(0, 10):
    			(type.equals(TypeAdapt.TYPE_MONEY))? 	Integer.toString(0):
		GetStringById(R_Adapt.Instance().StrId(R_Adapt.S_T_DEFAULT)); 
    }
    public String GetStringById(int  id){
    	String str;
    	try{
    		str=mContext.getResources().getString(id);
    	}catch(Exception e){
    		// Any failure, including a null context before onCreate or an unknown id, yields
    		// "UNKNOWN".
    		str="UNKNOWN";
    	}
    	return str;
    }
    
    public void SendBroadcast(String msg,Bundle data){
    	mInnerBroadcastMgr.SendBroadcast(msg,data );
    }
    public void SendStickyBroadcast(String msg,Bundle data){
    	mInnerBroadcastMgr.SendBroadcast(msg,data,true );
    }
    public ArrayList<String> GetOptions(String key){
    	return  new ArrayList<String> ();
    }
}
