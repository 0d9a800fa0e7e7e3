/*
 * Caches organizations in the context's ACache, keyed by id, and refreshes them from
 * OrganizationService. getOrgnization and getSelfDepartment both answer from the cache first, then
 * fetch from the server, store the parsed result with saveOrgnization and pass it to the listener
 * only when no cached copy was delivered. getSelfDepartment builds a synthetic organization keyed
 * by the user's herenId, so user ids and organization ids share one key space. The synchronous
 * getOrgnization and ExsitOrSaveOrgUser only read the cache, the latter writing when it is empty.
 */
package com.garnetia.imsdk.cache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.model.organization.Organization;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.OrganizationService;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class OrgnizationCache {
    private static String ORG_USER_CACHE = "OrgnizationCache";

    public static void saveOrgnization(Context context, Organization orgnization){
        if(orgnization == null){
            return;
        }
        if(context == null){
            return;
        }
        ACache aCache =  ACache.get(context);
        aCache.put(orgnization.getOrganizationId(),orgnization);
    }

    public static void getSelfDepartment(final Context context, final String orgId, final String herenId, final IMGetProfileCacheCallback listener){
        // herenId is both the request parameter and the cache key; orgId only sets the id of the
        // fixed first child.
        if(TextUtils.isEmpty(herenId)){
            return;
        }

        boolean iscache = false;
        ACache aCache =  ACache.get(context);
        Organization orgnization = (Organization)aCache.getAsObject(herenId);
        if(orgnization != null){
            listener.OnReturn(orgnization);
            iscache = true;
        }
        final boolean finalIscache = iscache;

        Map<String,Object> postParams = new HashMap<String,Object>();
        postParams.put("herenId", herenId);
        OrganizationService.getInstance().getSelfCurrentDepart(postParams, new JSONObjectListener() {
            @Override
            public void onError(Call e, Exception resp) {
                // Failures are only printed; the listener is not called, even when nothing was
                // cached.
                System.out.print("e"+resp.toString());
            }

            @Override
            public void onResponse(JSONObject resp) {
                 // Only code "0" is handled; any other code leaves both the cache and the listener
                 // untouched.
                 if(resp.getString("code").equals("0")){
                     List<Organization> orgs =JSONObject.parseArray(resp.getJSONArray("data").toJSONString(),Organization.class);

                     // This wrapper is built locally, not parsed from the server: it takes the
                     // herenId as its id and holds the user's departments as children.
                     Organization _organization = new Organization();
                     _organization.setOrganizationId(herenId);

                     List<Organization> subOrgs = new ArrayList<Organization>();
                     subOrgs.addAll(orgs);

                     List<Organization> soildOrgs = getSolidDepart(orgId);
                     // The fixed entry from getSolidDepart goes in at index 0, so for server
                     // departments [A, B] the children become [root(orgId), A, B].
                     subOrgs.addAll(0,soildOrgs);

                     _organization.setOrganizations(subOrgs);

                     // Status "1" and type "2" are the same values getSolidDepart gives its root
                     // entry.
                     _organization.setStatus("1");
                     _organization.setOrganizationType("2");
                     OrgnizationCache.saveOrgnization(context,_organization);
                     if(!finalIscache){
                         listener.OnReturn(_organization);
                     }
                 }
            }
        });
    }

    /**
     * Returns a new one-element list on each call, holding an organization with the given orgId,
     * the fixed name shown, type "2" and status "1".
     */
    public static List<Organization> getSolidDepart(String orgId){
        List<Organization> orgs = new ArrayList<Organization>();
        Organization organization = new Organization();
        organization.setOrganizationId(orgId);
        organization.setOrganizationName("组织架构");
        organization.setOrganizationType("2");
        organization.setStatus("1");
        orgs.add(organization);
        return orgs;
    }


    /**
     * Returns the cached organization at once if present, then refreshes it from the server,
     * asking for child organizations and individuals. A failed fetch with nothing cached returns
     * null.
     */
    public static void getOrgnization(final Context context, String organizationId, final IMGetProfileCacheCallback listener){
        if(TextUtils.isEmpty(organizationId)){
            return;
        }
        boolean iscache = false;
        ACache aCache =  ACache.get(context);
        Organization orgnization = (Organization)aCache.getAsObject(organizationId);
        if(orgnization != null){
            listener.OnReturn(orgnization);
            iscache = true;
        }
        final boolean finalIscache=iscache;
        Map<String,Object> postParams = new HashMap<String,Object>();
        postParams.put("organizationId", organizationId);
        postParams.put("fetchOrganization", true);
        postParams.put("fetchIndividual", true);
        OrganizationService.getInstance().getCurrentOrganization(postParams, new JSONObjectListener() {
            @Override
            public void onError(Call e, Exception resp) {
                System.out.print("e"+resp.toString());
                if(!finalIscache){
                    listener.OnReturn(null);
                }
            }

            @Override
            public void onResponse(JSONObject resp) {
                if(resp.getString("code").equals("0")){
                    // The data field is parsed as a single Organization and cached under the
                    // organizationId read from the response, not under the requested id.
                    Organization orgn =JSONObject.parseObject(resp.getString("data"),Organization.class);
                    OrgnizationCache.saveOrgnization(context,orgn);
                    if(!finalIscache){
                        listener.OnReturn(orgn);
                    }
                }
            }
        });
    }

    /**
     * Cache-only read; an empty id or a miss gives null.
     */
    public static Organization getOrgnization(Context context,String organizationId){
        if(TextUtils.isEmpty(organizationId)){
            return null;
        }
        ACache aCache =  ACache.get(context);
        Organization organization = (Organization)aCache.getAsObject(organizationId);
        return organization;
    }

    /**
     * Stores only when nothing is cached under this organization's id, so cached data is never
     * overwritten here; organization must be non-null.
     */
    public static void ExsitOrSaveOrgUser(Context context,Organization organization){
        Organization cache_organization = getOrgnization(context,organization.getOrganizationId());
        if(cache_organization == null){
            saveOrgnization(context,organization);
        }
    }
}
