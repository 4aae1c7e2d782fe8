/*
 * Holds a working-copy item's URL and copy-source URL, both null until set.
 */
package talvatra;

class LocalInfo {
    private RepoUrl url;
    private RepoUrl copyFromUrl;

    final RepoUrl getUrl() {
        return url;
    }

    final void setUrl(RepoUrl url_) {
        this.url = url_;
    }


    final void setCopyFromUrl(RepoUrl url2) {
        this.copyFromUrl = url2;
    }
}
