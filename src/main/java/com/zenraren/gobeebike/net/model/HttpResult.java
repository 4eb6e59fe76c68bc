package com.zenraren.gobeebike.net.model;

public class HttpResult {
    public static final int RESULT_OK=0;//OK
    public static final int ERROR_DATA_UPDATE=3001;//Data has been updated
    public static final int RESULT_RESERVED_ERROR_RUN=1010;//reserve error
    public static final int RESULT_RESERVED_ERROR_OTHER=1011;//reserve error
    public static final int RESULT_RESERVED_ERROR_UNLOCKING=1012;//reserve error
    public static final int RESULT_UNLOCK_ERROR_RESERVED=1001;//unlock error because of being reserved
    public static final int RESULT_UNLOCK_ERROR_UNFIND=1002;//unlock error because the bike was not found
    public static final int RESULT_UNLOCK_ERROR_RUN=1000;//unlock error
    public static final int RESULT_ERROR_PARAMETER_MISS=2001;//parameter miss
    protected int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
