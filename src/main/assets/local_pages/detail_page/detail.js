/* The local article and joke pages: what the app calls into the page (YKSendMessage,
 * initArticleHeader, the data callback) and what the page asks of the app through the objects
 * WebActivity adds (App: the article's data; Activity: query, news info, related news,
 * commentable state, links, load finished). */
function $(id) { return document.getElementById(id); }

function setMode(mode) { document.body.className = document.body.className.replace(/\bnight\b/g, '') + (mode == 'night' ? ' night' : ''); }

function setFontSize(n) { document.body.style.fontSize = [15, 17, 19, 22][n] + 'px'; }

function YKSendMessage(name, args) {
    var a = JSON.parse(args);
    if (name == 'mode') setMode(a[0]);
    if (name == 'fontsize') setFontSize(a[0]);
}

function initArticleHeader(title, source, time) {
    if (!$('title')) return;
    $('title').textContent = title;
    $('source').textContent = source;
    $('time').textContent = time;
}

function showArticle(reply) {
    var a = reply.url_info ? reply.url_info[0] : (reply.data || reply);
    var content = a.content || a['abstract'] || a.summary || '';
    var box = $('content');
    if (/<[a-z]/i.test(content)) {
        box.innerHTML = content;
    } else {
        content.split('\n').forEach(function (line) {
            var p = document.createElement('p');
            p.textContent = line;
            box.appendChild(p);
        });
    }
    if (!box.querySelector('img')) {
        (a.images || []).forEach(function (i) {
            var img = document.createElement('img');
            img.src = i.image || i.name || i.url;
            box.appendChild(img);
        });
    }
    Activity.bindNewsInfo(JSON.stringify(a), reply.cont_trans || '', reply.list_id || '', a.doc_id || '');
    Activity.updateCommentable(a.commentable !== false);
    if (reply.relative && reply.relative.url_infos) {
        Activity.bindNewsList(JSON.stringify(reply.relative.url_infos), reply.relative.list_id || '', 0, '', false);
    }
}

/* The app answers App.requestData here with {status, progress, key}; the data is read by key. */
function onArticleData(result) {
    var r = JSON.parse(result);
    if (r.status == 'success' && r.key) {
        showArticle(JSON.parse(App.getData(r.key)));
    } else if (r.status == 'failed') {
        $('content').textContent = '\u52a0\u8f7d\u5931\u8d25';
    } else {
        return;
    }
    Activity.onLoadFinished();
}

document.addEventListener('click', function (e) {
    var link = e.target.closest('a');
    if (link && link.href) {
        e.preventDefault();
        Activity.openUrl(link.href, link.textContent);
    }
});

window.onload = function () {
    var q = {};
    (Activity.getQuery() || '').replace(/^#?article\?/, '').split('&').forEach(function (kv) {
        var i = kv.indexOf('=');
        if (i > 0) q[kv.substring(0, i)] = kv.substring(i + 1);
    });
    setMode(q.mode);
    setFontSize(q.fontsize || 1);
    App.requestData(JSON.stringify({status: 'start', callback: 'onArticleData'}));
};
