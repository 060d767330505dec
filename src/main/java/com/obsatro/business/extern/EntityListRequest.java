/*
 * Fetches a list of entities from the /extern endpoint as CSV and returns them in a LinkedHashMap
 * keyed by entity id. The static createQuery builds the whole URL once, at construction, from the
 * context's session value and credentials. The base class's execute then calls doExecute. The
 * response parser treats the first CSV row as a column header and turns each later row into an
 * entity through the EntityReader, using one shared EnumValueConverter. A response of exactly one
 * row is read as a result-code line and raises a BusinessException unless its code means an empty
 * result.
 */
package com.obsatro.business.extern;

import android.net.Uri;

import com.obsatro.business.commons.http.HttpClient;
import com.obsatro.business.commons.http.ResponseParser;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.Tagged;
import com.obsatro.business.commons.storage.EnumUtils;
import com.obsatro.business.commons.storage.StreamCloser;
import com.obsatro.business.commons.util.BusinessException;
import com.obsatro.business.commons.util.EntityReader;
import com.obsatro.telematics.analytics.AnalyticsTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import lib.csv.io.reader.CsvReader;

public class EntityListRequest<ENTITY extends Identifiable, ENTITY_FIELD extends Enum<ENTITY_FIELD>>
        extends ExternRequest
{

    /**
     * Builds one entity per data row; when read returns null, that row is left out of the result.
     */
    final EntityReader<ENTITY> entityFactory;
    /**
     * Holds all constants of the field enum, but only fields[0] is used, to find the enum class
     * for the header mapping, so the enum needs at least one constant.
     */
    final ENTITY_FIELD[] fields;
    static final String logTag = "com.obsatro.business.a.a.a.e";

    public EntityListRequest(HttpClient connection, WfcContext context,
            ExternAction action, EntityReader<ENTITY> enumReader,
            Class<ENTITY_FIELD> enumClass, AnalyticsTracker eventLogger)
    {
        super(connection, createQuery(context, action, enumClass), context, eventLogger);
        entityFactory = enumReader;
        fields = enumClass.getEnumConstants();
    }

    // Builds the /extern query with the credentials, output options and, unless tagged, the column filter.
    private static <F extends Enum<F>> QueryBuilder createQuery(WfcContext context,
            ExternAction action, Class<F> enumClass)
    {
        Enum[] enums;
        // A null class or a Tagged field enum sends no columnfilter parameter; any other enum asks
        // for exactly its constants' names as columns.
        if (enumClass == null || Tagged.class.isAssignableFrom(enumClass))
        {
            enums = null;
        }
        else
        {
            enums = enumClass.getEnumConstants();
        }
        QueryBuilder serviceTask = new QueryBuilder(action);
        String scheme = context.session.value.toLowerCase().startsWith("https:") ? "https"
                : "http";
        String host = context.session.value.substring(context.session.value
                .indexOf("://") + 3);
        serviceTask.builder = new Uri.Builder().scheme(scheme).encodedAuthority(host)
                .path("/extern");
        // QueryBuilder skips null values. Session-token credentials therefore send only apikey and
        // sessiontoken, username credentials send username, password and apikey, and account is
        // never sent.
        serviceTask.addParam(QueryParam.account, context.credentials.account)
                .addParam(QueryParam.username, context.credentials.username)
                .addParam(QueryParam.password, context.credentials.password)
                .addParam(QueryParam.lang, Locale.getDefault().getLanguage())
                .addParam(QueryParam.action, action.name())
                .addParam(QueryParam.apikey, context.credentials.apiKey)
                .addParam(QueryParam.useISO8601, "true")
                .addParam(QueryParam.separator, "3")
                .addParam(QueryParam.useUTF8, "true")
                .addParam(QueryParam.outputformat, "csv")
                .addParam(QueryParam.sessiontoken, context.credentials.sessionToken)
                .addParam(QueryParam.ttbmobosver, WfcContext.getSdkVersion())
                .addParam(QueryParam.ttbmobappver, context.retries);
        if (enums != null)
        {
            serviceTask.addEnumFilter(enums);
        }
        return serviceTask;
    }

    @Override
    protected final Object doExecute() throws BusinessException
    {
        Uri url = buildUri();
        return connection.fetch(url, new ResponseParser()
        {
            @Override
            @SuppressWarnings({ "deprecation", "unchecked" })
            public final Object parse(HttpURLConnection connection)
                    throws BusinessException, IOException
            {

                LinkedHashMap objects = null;
                String[] header = null;
                CsvReader reader = null;
                BufferedReader in = null;
                InputStreamReader stream = null;
                try
                {
                    // Decoded with the charset resolved in ExternRequest, which is "UTF8" when the
                    // context has no HttpConfig.
                    stream = new InputStreamReader(connection.getInputStream(), responseEncoding);
                    in = new BufferedReader(stream);
                    reader = new CsvReader(in);
                    objects = new LinkedHashMap();

                    EnumValueConverter converter = null;
                    List enumValues = null;
                    // true while only the first line (a possible result code line) has been read
                    boolean headerOnly = false;
                    for (String[] body = reader.readRow(); body != null; body = reader.readRow())
                    {
                        // This is checked before header is assigned below, so the header row
                        // itself is never parsed as an entity.
                        if (header != null)
                        {
                            // The header-to-enum list is built once, on the first data row; after
                            // that the same converter is reused with only its row swapped for each
                            // line.
                            if (enumValues == null)
                            {
                                enumValues = EnumUtils.toEnumList(fields[0].getDeclaringClass(), header);
                                converter = new EnumValueConverter(
                                        enumValues);
                            }
                            converter.row = body;
                            ENTITY entity = entityFactory.read(converter);
                            if (entity == null)
                            {
                                String s = EntityListRequest.logTag;
                            } else {
                            // Entities are keyed by getId; a repeated id replaces the earlier
                            // entity but keeps that entry's original position in the map's order.
                            objects.put(entity.getId(), entity);
                            }
                            // Any data row means the response is a real list, not a result-code
                            // line.
                            headerOnly = false;
                        }
                        if (header == null)
                        {
                            headerOnly = true;
                            header = body;
                        }
                    }
                    // Exactly one row arrived, so it is read as 'code,message'. For example,
                    // '1144,expired' maps to SESSION_EXPIRED and is thrown with message
                    // '1144,expired', while a '63' line maps to EMPTY_RESULT and an empty map is
                    // returned. A response with no rows at all also returns an empty map.
                    if (headerOnly)
                    {
                        String label = header[0].trim();
                        String message = header[1].trim();
                        if (ResultCode.EMPTY_RESULT != ResultCode.fromCode(label))
                        {
                            String wfcMessage = label + "," + message;
                            throw new BusinessException(ResultCode.fromCode(label),
                                    wfcMessage);
                        }

                    }
                }
                finally
                {
                    StreamCloser.closeQuietly(reader);
                    StreamCloser.closeQuietly(in);
                    StreamCloser.closeQuietly(stream);
                }
                return objects;
            }
        });
    }

}
