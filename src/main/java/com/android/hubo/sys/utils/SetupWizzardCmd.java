/*
 * Links wizard steps into a doubly linked chain in which one step is marked active. Forward and
 * Backward clear the current step's flag and activate its neighbour. CmdOwner links an array in
 * order and finds the active step by walking forward from the first one.
 */
package com.android.hubo.sys.utils;

public abstract  class SetupWizzardCmd{
	protected SetupWizzardCmd mPrev;
	protected SetupWizzardCmd mNext;
	boolean mActivated = false;
	
	public SetupWizzardCmd(SetupWizzardCmd prev, SetupWizzardCmd next){
		mPrev = prev;
		mNext = next;
	}
	
	public SetupWizzardCmd(){
	}	
	
	public void Activate(){
		mActivated = true;
		OnActivate();
	}
	protected abstract void OnActivate();
	
	public SetupWizzardCmd GetCurrent(){
		
		// Walks forward from this step. With steps A, B, C and B active, A.GetCurrent() returns B;
		// if no step is active it returns null.
		return !mActivated? (mNext == null ? null : mNext.GetCurrent()) : this;
	}
	
	public void SetAsNext(SetupWizzardCmd next){
		mNext = next;
		next.mPrev = this;
	}
	
	public boolean Forward(){
		boolean ok = mNext != null; 
		if (ok) {
			mActivated = false;
			mNext.Activate();
		}
		return ok;
	}
	
	public boolean Backward(){
		boolean ok = mPrev != null;
		if (ok) {
			mActivated = false;
			mPrev.Activate();
		}
		return ok;
	}
	
	public static class CmdOwner{
		SetupWizzardCmd mCurrent;
		public CmdOwner(SetupWizzardCmd cmds[]){
			Init(cmds);
		}
		
		public SetupWizzardCmd GetCurrent(){
			return mCurrent.GetCurrent();
		}
		
		public void Activate(){
			mCurrent.Activate();
		}
		
		public void ChangeStep(boolean forward){
			if(forward){
				GetCurrent().Forward();
			}else{
				GetCurrent().Backward();
			}
		}
		
		protected void Init(SetupWizzardCmd cmds[]){
			Bind(cmds);
			mCurrent = cmds[0];
		}
		
		void Bind(SetupWizzardCmd cmds[]){	// 按先后顺序把各步骤前后串联起来
			if(cmds != null && cmds.length > 1){
				for(int i= 0; i < cmds.length -1; i++){
					cmds[i].SetAsNext(cmds[i+1]);
				}
			}
		}
	}
}
