// Stand-in for the Norratia SDK's backend server: the OAuth 1.0a and 2.0 provider endpoints.
package com.norratia.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An OAuth provider for registered clients: 1.0a request token, authorize and access token, and
 * 2.0 authorize and access token. Every method is synchronized on this provider.
 */
final class StubOAuth {
    private static final Pattern HEADER_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    /** An issued OAuth 1.0a request token; verifier is set once the user authorizes it. */
    private static final class RequestToken {
        String consumerKey, secret, callback, verifier;
    }

    /** An HTTP answer: a status, a redirect location or a text body. */
    private record Reply(int code, String location, String body) {}

    private final Map<String, String> clients = new HashMap<>();            // key -> secret
    private final Map<String, RequestToken> requestTokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();            // code -> {client id, redirect uri}
    private final Set<String> accessTokens = new HashSet<>();

    synchronized void addClient(String key, String secret) {
        clients.put(key, secret);
    }

    synchronized boolean isAccessToken(String token) {
        return accessTokens.contains(token);
    }

    /** Answers one request whose path starts with oauth1/ or oauth2/. */
    void handle(HttpExchange ex, String path) throws IOException {
        Map<String, String> p = params(ex);
        Reply r = answer(path, p, baseString(ex, p));
        if (r.location != null) {
            ex.getResponseHeaders().set("Location", r.location);
            ex.sendResponseHeaders(r.code, -1);
        } else {
            StubServer.send(ex, r.code, "text/plain; charset=utf-8", r.body);
        }
    }

    private synchronized Reply answer(String path, Map<String, String> p, String base) {
        switch (path) {
            case "oauth1/request_token": {
                String key = p.get("oauth_consumer_key");
                if (key == null || !clients.containsKey(key)) {
                    return new Reply(401, null, "Unknown consumer key");
                } else if (!signed(p, base, clients.get(key), "")) {
                    return new Reply(401, null, "Invalid signature");
                }
                RequestToken t = new RequestToken();
                t.consumerKey = key;
                t.secret = newToken();
                t.callback = p.getOrDefault("oauth_callback", "oob");
                String token = newToken();
                requestTokens.put(token, t);
                return new Reply(200, null,
                        "oauth_token=" + token + "&oauth_token_secret=" + t.secret + "&oauth_callback_confirmed=true");
            }
            case "oauth1/authorize": {
                String token = p.get("oauth_token");
                RequestToken t = token == null ? null : requestTokens.get(token);
                if (t == null) {
                    return new Reply(404, null, "Unknown request token");
                }
                t.verifier = newToken();
                if (t.callback.equals("oob")) {
                    return new Reply(200, null, "oauth_verifier=" + t.verifier);
                }
                return redirect(t.callback, "oauth_token=" + token + "&oauth_verifier=" + t.verifier);
            }
            case "oauth1/access_token": {
                String token = p.get("oauth_token");
                RequestToken t = token == null ? null : requestTokens.get(token);
                if (t == null || t.verifier == null || !t.consumerKey.equals(p.get("oauth_consumer_key"))
                        || !t.verifier.equals(p.get("oauth_verifier"))) {
                    return new Reply(401, null, "Invalid request token or verifier");
                } else if (!signed(p, base, clients.get(t.consumerKey), t.secret)) {
                    return new Reply(401, null, "Invalid signature");
                }
                requestTokens.remove(token);
                String access = newToken();
                accessTokens.add(access);
                return new Reply(200, null, "oauth_token=" + access + "&oauth_token_secret=" + newToken());
            }
            case "oauth2/authorize": {
                String clientId = p.get("client_id");
                String redirectUri = p.get("redirect_uri");
                if (redirectUri == null || !"code".equals(p.get("response_type"))) {
                    return new Reply(400, null, "redirect_uri and response_type=code are required");
                } else if (clientId == null || !clients.containsKey(clientId)) {
                    return new Reply(401, null, "Unknown client");
                }
                String code = newToken();
                codes.put(code, new String[] {clientId, redirectUri});
                String state = p.get("state");
                return redirect(redirectUri, "code=" + code + (state == null ? "" : "&state=" + encode(state)));
            }
            case "oauth2/access_token": {
                String clientId = p.get("client_id");
                String code = p.get("code");
                String[] issued = code == null ? null : codes.get(code);
                String redirectUri = p.get("redirect_uri");
                if (issued == null || !issued[0].equals(clientId) || !clients.get(clientId).equals(p.get("client_secret"))
                        || redirectUri != null && !redirectUri.equals(issued[1])) {
                    return new Reply(401, null, "Invalid client or code");
                }
                codes.remove(code);
                String access = newToken();
                accessTokens.add(access);
                return new Reply(200, null, "access_token=" + access + "&token_type=bearer&expires_in=3600");
            }
            default:
                return new Reply(404, null, "Not found");
        }
    }

    /**
     * Whether the request's oauth_signature is the HMAC-SHA1 of its signature base string, keyed
     * with the consumer secret and the token secret (RFC 5849, section 3.4.2).
     */
    private static boolean signed(Map<String, String> p, String base, String consumerSecret, String tokenSecret) {
        String signature = p.get("oauth_signature");
        if (signature == null || !"HMAC-SHA1".equals(p.get("oauth_signature_method"))) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            String key = percent(consumerSecret) + "&" + percent(tokenSecret);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] expected = mac.doFinal(base.getBytes(StandardCharsets.UTF_8));
            return MessageDigest.isEqual(Base64.getEncoder().encode(expected), signature.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The signature base string: the method, the URI without its query, and the sorted, encoded
     * parameters other than the signature and realm (RFC 5849, section 3.4.1).
     */
    private static String baseString(HttpExchange ex, Map<String, String> p) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals("oauth_signature") && !e.getKey().equals("realm")) {
                sorted.put(percent(e.getKey()), percent(e.getValue()));
            }
        }
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            normalized.append(normalized.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        String uri = "http://" + ex.getRequestHeaders().getFirst("Host").toLowerCase() + ex.getRequestURI().getRawPath();
        return ex.getRequestMethod().toUpperCase() + "&" + percent(uri) + "&" + percent(normalized.toString());
    }

    /** RFC 3986 percent-encoding, as OAuth 1.0a signs with. */
    private static String percent(String s) {
        return encode(s).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static Reply redirect(String target, String query) {
        return new Reply(302, target + (target.contains("?") ? "&" : "?") + query, null);
    }

    /** The request's parameters from its query, a form body and an "Authorization: OAuth" header. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("OAuth ")) {
            Matcher m = HEADER_PARAM.matcher(auth);
            while (m.find()) {
                p.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
