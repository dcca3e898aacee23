// Stand-in for the Facebook SDK's GraphResponse: passed along with each Graph answer.
package com.facebook;

/**
 * Empty here, while the SDK's response also carries the error and the raw JSON.
 */
public class GraphResponse {
}
