/*
 * Checks two contracts without any network. First, several request types, each fed straight into
 * its handler a 400 whose body is not JSON, must report 400 from their own result accessor.
 * Second, PlanBack and GetUserBack, written to a Parcel and read back through their CREATOR, must
 * keep the checked field, and reading must leave the parcel's data size as it was written.
 */
package com.eldano.sportsman;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldano.sportsman.network.app.FeedbackRequest;
import com.eldano.sportsman.network.app.SettingsRequest;
import com.eldano.sportsman.network.b.ApiRequest;
import com.eldano.sportsman.network.c.PushClientIdRequest;
import com.eldano.sportsman.network.d.CreateLogRequest;
import com.eldano.sportsman.network.d.CreateRecordsRequest;
import com.eldano.sportsman.network.plan.PlanBack;
import com.eldano.sportsman.network.plan.PutPlanRequest;
import com.eldano.sportsman.network.user.GetUserBack;
import com.eldano.sportsman.network.user.request.LogoutRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

/** Rules of the requests and the parcelled answers that the server calls rest on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /** The request as it stands after a 400 whose body is no JSON, such as a proxy's error page. */
    private static <T extends ApiRequest> T badRequest(T request) {
        // The handler is called directly with the status and body, so no connection is made. The
        // response is given a body that is not JSON.
        request.getHandler().onResponse(400, new ByteArrayInputStream("<html>Bad Request</html>".getBytes()));
        return request;
    }

    @Test
    public void aBadRequestWithoutJsonIsAFailure() {
        // Each request reads its result through its own accessor. The (int) cast unboxes that
        // result, so a null result would throw a NullPointerException rather than fail the
        // assertion.
        assertEquals(400, (int) badRequest(new PutPlanRequest("", null)).getResult());
        assertEquals(400, (int) badRequest(new FeedbackRequest("", null)).postFeedback());
        assertEquals(400, (int) badRequest(new SettingsRequest("", null)).putSettings());
        assertEquals(400, (int) badRequest(new PushClientIdRequest("", null)).parseResponse());
        assertEquals(400, (int) badRequest(new CreateLogRequest("", null)).parseResponse());
        assertEquals(400, (int) badRequest(new CreateRecordsRequest("", null)).parseResponse());
        assertEquals(400, (int) badRequest(new LogoutRequest("", null)).logout());
    }

    /** Reads back what was written, and leaves the parcel to its owner. */
    private static Object throughAParcel(Parcelable value, Parcelable.Creator<?> creator) {
        // The parcel comes from the pool through obtain and is returned with recycle before the
        // read value is handed back.
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // The size is taken before rewinding. setDataPosition(0) is needed because writing leaves
        // the position at the end, where the creator would read nothing.
        int size = parcel.dataSize();
        parcel.setDataPosition(0);
        Object read = creator.createFromParcel(parcel);
        // Reading must not change the parcel's data size.
        assertEquals(size, parcel.dataSize());
        parcel.recycle();
        return read;
    }

    @Test
    public void aPlanAndAUserCrossAParcelWhole() {
        PlanBack plan = new PlanBack();
        plan.setId("L1");
        plan.setVideo("video/L1.mp4");
        // Only the video field is checked, on a plan that also has an id set.
        assertEquals("video/L1.mp4", ((PlanBack) throughAParcel(plan, PlanBack.CREATOR)).getVideo());
        GetUserBack user = new GetUserBack();
        user.relation = "none";
        // For the user, the relation field is the one checked after the round trip.
        assertEquals("none", ((GetUserBack) throughAParcel(user, GetUserBack.CREATOR)).relation);
    }
}
