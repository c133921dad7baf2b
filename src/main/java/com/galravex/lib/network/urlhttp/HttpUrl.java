/*
 * Breaks a URL into scheme, host, port, path, query and file, and can rebuild a URL from those
 * parts. toHttpUrl parses a string through java.net.URL. Any Builder setter marks the structure as
 * changed, so build assembles a new url from scheme, host, port and file. newBuilder copies the
 * current values into a fresh Builder, so a caller can change one part and build again.
 */
package com.galravex.lib.network.urlhttp;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpUrl {

	public String url;

	public String scheme;

	public String host;

	/**
	 * -1 when a parsed URL names no explicit port.
	 */
	public int port;

	public String path;

	public String query;

	/**
	 * The path plus any query after '?', as URL.getFile returns it; build rebuilds from this
	 * rather than from path and query.
	 */
	public String file;

	private HttpUrl(Builder builder) {
		this.url = builder.url;
		this.scheme = builder.scheme;
		this.host = builder.host;
		this.port = builder.port;
		this.path = builder.path;
		this.query = builder.query;
		this.file = builder.file;
	}

	/**
	 * The new Builder starts with the structure flag off, so building it unchanged keeps the same
	 * url string.
	 */
	public Builder newBuilder() {
		Builder builder = new Builder();
		builder.url = this.url;
		builder.scheme = this.scheme;
		builder.host = this.host;
		builder.port = this.port;
		builder.path = this.path;
		builder.query = this.query;
		builder.file = this.file;
		return builder;
	}

	public static HttpUrl toHttpUrl(String url) {
		HttpUtil.checkThrowNullPointException(url, "Url is null");
		return new Builder().parse(url).build();
	}

	public String toString() {
		return "HttpUrl{" +
				"url='" + url + '\'' +
				", scheme='" + scheme + '\'' +
				", host='" + host + '\'' +
				", port=" + port +
				", path='" + path + '\'' +
				", query='" + query + '\'' +
				'}';
	}

	public static class Builder {
		private String url;
		private String scheme;
		private String host;
		private int port;
		private String path;
		private String query;
		private String file;
		/**
		 * 是否改变URL的结构
		 * true：改变；false：不变
		 */
		private boolean isChangeStructure = false;

		public Builder() {
		}

		public Builder scheme(String scheme) {
			this.scheme = scheme;
			isChangeStructure = true;
			return this;
		}

		public Builder host(String host) {
			this.host = host;
			isChangeStructure = true;
			return this;
		}

		public Builder port(int port) {
			this.port = port;
			isChangeStructure = true;
			return this;
		}

		public Builder path(String path) {
			this.path = path;
			isChangeStructure = true;
			return this;
		}

		public Builder query(String query) {
			this.query = query;
			isChangeStructure = true;
			return this;
		}

		public Builder file(String file) {
			this.file = file;
			isChangeStructure = true;
			return this;
		}

		/**
		 * A malformed URL is only printed: url is kept, but every part stays at its default (null,
		 * port 0), and build then returns that url as is.
		 */
		private Builder parse(String url) {
			HttpUtil.checkThrowNullPointException(url, "Url is null");
			this.url = url;
			URL urlTemp = null;
			try {
				urlTemp = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			if (null != urlTemp) {
				this.scheme = urlTemp.getProtocol();
				this.host = urlTemp.getHost();
				this.port = urlTemp.getPort();
				this.path = urlTemp.getPath();
				this.query = urlTemp.getQuery();
				this.file = urlTemp.getFile();
			}
			return this;
		}

		public HttpUrl build() {
			// An unchanged, non-empty url is kept verbatim; otherwise url, path and query are
			// derived from file, so a value set only through path() or query() is replaced by what
			// file holds, e.g. file /a?x=1 gives path /a and query x=1.
			if (isChangeStructure || HttpUtil.isEmpty(url)) {
				try {
					// With port -1 the new URL has no explicit port; if construction fails, the
					// exception is printed and the previous url is kept.
					URL urlTemp = new URL(scheme, host, port, file);
					this.url = urlTemp.toString();
					this.path = urlTemp.getPath();
					this.query = urlTemp.getQuery();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
			return new HttpUrl(this);
		}
	}
}
