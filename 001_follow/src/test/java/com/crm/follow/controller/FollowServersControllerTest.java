/*
 * Drives the follow service's admin endpoints for third-party servers and offers, whose data lives
 * at the copy-trading API that the stubs program serves at API. The server test takes one server
 * through add, single, update, list and delete. It then shows that an update after delete is
 * refused with ServerArchived. The offer test first registers a provider straight at the API on a
 * freshly made MT4 account, then adds, reads, updates and deletes an offer for it. Both tests call
 * the endpoints without an Access-Token.
 */
package com.crm.follow.controller;

import com.alibaba.fastjson.JSONObject;
import com.crm.follow.support.TestSupport;

import org.junit.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.web.client.RestTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Third-party servers and offers admin against the stubs program's copy-trading API. */
public class FollowServersControllerTest extends TestSupport {

    @Test
    public void serverAddSingleUpdateListDelete() throws Exception {
        // A unique name limits the list filter below to this test's server.
        String name = "srv" + unique();
        // These server endpoints answer with the server object itself, so id and name are read
        // from the top level.
        Integer id = post("/follow/some/server/add", "{\"name\":\"" + name + "\"}", null).getInteger("id");
        assertEquals(name, post("/follow/some/server/single", "{\"id\":" + id + "}", null).getString("name"));
        post("/follow/some/server/update", "{\"id\":" + id + ",\"name\":\"" + name + "x\"}", null);
        // Filtering on the updated name proves the update took effect and must return exactly this
        // one server.
        JSONObject list = post("/follow/some/server/list", "{\"page\":{\"current\":1,\"row\":10},\"name\":\"" + name + "x\"}", null);
        assertEquals(1, list.getJSONArray("data").size());
        assertEquals(id, list.getJSONArray("data").getJSONObject(0).getInteger("id"));
        assertEquals(id, post("/follow/some/server/delete", "{\"id\":" + id + "}", null).getInteger("id"));
        // After delete, a further update is refused with ServerArchived as its msg.
        assertEquals("ServerArchived", post("/follow/some/server/update", "{\"id\":" + id + ",\"name\":\"y\"}", null).getString("msg"));
    }

    @Test
    public void offerAddSingleByProviderUpdateDelete() throws Exception {
        int providerId = providerAtStub();
        String body = "{\"providerId\":" + providerId + ",\"name\":\"o" + providerId + "\",\"performance\":{\"fee\":10}}";
        // Offer add answers with the new id as plain text, hence postText and Integer.valueOf.
        Integer id = Integer.valueOf(postText("/follow/some/offer/add", body, null));
        assertEquals(providerId, (int) post("/follow/some/offer/single", "{\"id\":" + id + "}", null).getInteger("providerId"));
        // pro/offer finds the offer by provider, whose id goes in the id field.
        assertEquals(id, post("/follow/some/pro/offer", "{\"id\":" + providerId + "}", null).getInteger("id"));
        // The update sends only the id and the changed fee; the re-read shows the fee went from 10
        // to 20.
        postText("/follow/some/offer/update", "{\"id\":" + id + ",\"performance\":{\"fee\":20}}", null);
        JSONObject offer = post("/follow/some/offer/single", "{\"id\":" + id + "}", null);
        assertEquals(20, offer.getJSONObject("performance").getIntValue("fee"));
        assertTrue(post("/follow/some/offer/delete", "{\"id\":" + id + "}", null).getBooleanValue("data"));
        // A list filtered on the deleted id must come back empty.
        assertEquals(0, post("/follow/some/offer/list", "{\"page\":{\"current\":1,\"row\":10},\"id\":" + id + "}", null)
                .getJSONArray("data").size());
    }

    /** A provider at the copy-trading API (stubs), on an MT4 account that exists. */
    private int providerAtStub() {
        long login = unique();
        // The MT4 account row is made first, so the provider's externalLogin refers to an account
        // that exists.
        jdbc.update("insert into account_view_MT4 (login, balance, equity) values (?, 1000, 1000)", login);
        RestTemplate rest = new RestTemplate();
        HttpHeaders headers = new HttpHeaders();
        // Gets an access token from the API's token endpoint and sends it as a Bearer header on
        // the provider request.
        headers.set("Authorization", "Bearer " + rest.postForObject(API + "/token", null, JSONObject.class).getString("accessToken"));
        headers.set("Content-Type", "application/json");
        String body = "{\"nickname\":\"p" + login + "\",\"externalLogin\":" + login + ",\"serverId\":1}";
        // Returns the id the API assigned to the new provider on server 1.
        return rest.postForObject(API + "/providers", new HttpEntity<>(body, headers), JSONObject.class).getIntValue("id");
    }
}
