/*
 * Retrofit endpoints to reserve a bike and cancel it; both use reserveBike with the same user and
 * bike IDs, told apart by POST versus DELETE.
 */
package com.zenraren.gobeebike.net;

import com.zenraren.gobeebike.net.model.Reserve;
import com.zenraren.gobeebike.net.model.UnReserve;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Query;

/*
车辆预定与取消预定
 */
public interface ReserveService {
    @POST("reserveBike")
    Call<CallModel<Reserve>>setReserve(@Query("uid")int uid, @Query("bid")int bId);

    @DELETE("reserveBike")
    Call<CallModel<UnReserve>> setUnReserve(@Query("uid")int uid, @Query("bid")int bId);
}
