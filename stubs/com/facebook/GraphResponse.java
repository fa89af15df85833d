// Stand-in for the Facebook SDK's GraphResponse: the raw answer of a Graph API call. Plain; the app
// reads only the JSON object handed beside it.
package com.facebook;

public class GraphResponse {
}
