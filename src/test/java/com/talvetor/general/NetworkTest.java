/*
 * Builds the expert API against the stub server and sends a String body containing a space,
 * Chinese text and a percent escape. It then checks that the stub saw the body exactly as written
 * and a "from" header of "test". The stub answers 400, which the test asserts, so only the request
 * side matters.
 */
package com.talvetor.general;

import com.talvetor.general.net.ExpertApi;
import com.talvetor.stub.ApiStub;
import com.talvetor.utils.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    @Test
    public void paramsGoAsHeadersAndStringBodiesAsSent() throws Exception {
        ApiStub api = Support.pointAtStubs();
        RetrofitUtils.createApi("http://127.0.0.1:1/", ExpertApi.class);
        assertEquals(400, RetrofitUtils.createApi(ExpertApi.class).getBanner("request=挂号 &x=%41").execute().code());
        // The body arrives unencoded: "%41" stays literal and the space is kept.
        assertEquals("request=挂号 &x=%41", api.lastBody());
        assertEquals("test", api.lastHeaders().getFirst("from"));
    }
}
