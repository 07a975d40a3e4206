// Part of the replacement server's web pages (stubs/server): talks to the app through the
// xxjia:// bridge of CardWebActivity, then reads the REST API of this same server.
var App = {
  user: null,
  // A bridge call is a navigation the activity catches; it answers by running javascript:cb(result).
  call: function (api, params) { location.href = 'xxjia://' + api + '?' + params; },
  get: function (path, done) {
    var x = new XMLHttpRequest();
    x.open('GET', path);
    if (App.user) { x.setRequestHeader('Authorization', App.user.token_type + ' ' + App.user.access_token); }
    x.onload = function () {
      if (x.status == 200) { done(JSON.parse(x.responseText)); }
      else { App.show('<p class="err">' + App.esc(x.responseText) + '</p>'); }
    };
    x.send();
  },
  show: function (html) { document.getElementById('main').innerHTML = html; },
  esc: function (s) { return String(s == null ? '' : s).replace(/[&<>"]/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); },
  day: function (t) { var d = new Date(t * 1000); return d.getFullYear() + '-' + (d.getMonth() + 1) + '-' + d.getDate(); },
  // Title, then user, then passbook id; a page opened with ?uid=&token=&passbook_id= (a browser) skips the bridge.
  start: function (title, ready) {
    var q = {};
    location.search.substring(1).split('&').forEach(function (p) { var kv = p.split('='); q[kv[0]] = decodeURIComponent(kv[1] || ''); });
    if (q.token) {
      App.user = {uid: q.uid, token_type: 'Bearer', access_token: q.token};
      ready(q.passbook_id);
      return;
    }
    window.onTitle = function () { App.call('getUserInfo', 'callback=onUser'); };
    window.onUser = function (u) { App.user = u; App.call('getPassbookId', 'callback=onPassbook'); };
    window.onPassbook = function (p) { ready(p.passbook_id); };
    App.call('getTitle', 'title=' + encodeURIComponent(title) + '&callback=onTitle');
  }
};
