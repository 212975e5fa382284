/*
 * No-op manager that SdkFactory returns for unrecognised channel types. Every abstract operation
 * does nothing, while setActivity and showExit come from SdkBase, so the default exit dialog still
 * works.
 */
package com.dalverex.dddmj.sdk;

public class SdkCommon extends SdkBase { //must extends SdkBase
    //START SINGLETON HOLDER
    private static class SingletonHolder {
        static final SdkCommon INSTANCE = new SdkCommon();
    }
    /**
     * Returns SdkBase so the factory can use the result without a cast; each call gives the same
     * instance.
     */
    public static SdkBase getInstance() { return SingletonHolder.INSTANCE; }
    //END SINGLETON HOLDER

    //region finish ////////////////////////////////////////////all sdk must override this 
    //switch account
    @Override
    void switchPassport(String json) {

    }
    @Override
    void login(String json) {
    }

    @Override
    void logout(String json) {
    }

    @Override
    void pay(String json) {
    }

    @Override
    void submitExtendData(String json) {
    }

    @Override
    void initSdk(){
    }

    @Override
    void exitSdk(){

    }

    @Override
    void onResume(){
    	
    }
    
    @Override
    void onPause(){
    	
    }
    
    @Override
    void onDestroy() {

    }

    @Override
    void queryAddiction(String json){

    } 

    @Override
    void registerRealName(String json){
   
    }
    //endregion
}
