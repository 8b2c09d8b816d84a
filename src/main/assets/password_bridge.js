// Password bridge: installed at document start in every non-private tab, next to the web message
// listener named "passwordBridge". It posts JSON strings to the app and fills logins it sends back.
//   page -> app: {"t":"submit","u":username,"p":password}  a form with a password field is submitted
//                {"t":"focus"}                              an empty password field gets the focus
//   app -> page: {"t":"fill","u":username,"p":password}    fill the focused (or first) login form
(function () {
  var bridge = window.passwordBridge;
  if (!bridge || window.__passwordBridgeInstalled) return;
  window.__passwordBridgeInstalled = true;

  var lastPassword = null;

  function isPassword(el) {
    return el && el.tagName === 'INPUT' && (el.type || '').toLowerCase() === 'password';
  }

  function visible(el) {
    return !!(el.offsetWidth || el.offsetHeight || el.getClientRects().length);
  }

  function inputsOf(root) {
    return Array.prototype.slice.call((root || document).querySelectorAll('input'));
  }

  // The username field is the one marked as such, else the last text-like field before the
  // password field in the same form.
  function usernameFor(password) {
    var scope = password.form || document;
    var inputs = inputsOf(scope);
    var marked = inputs.filter(function (el) {
      return (el.autocomplete || '').toLowerCase() === 'username';
    })[0];
    if (marked) return marked;
    var candidate = null;
    for (var i = 0; i < inputs.length; i++) {
      var el = inputs[i];
      if (el === password) break;
      var type = (el.type || 'text').toLowerCase();
      if ((type === 'text' || type === 'email' || type === 'tel') && visible(el)) candidate = el;
    }
    return candidate;
  }

  function post(message) {
    try {
      bridge.postMessage(JSON.stringify(message));
    } catch (e) {}
  }

  document.addEventListener('submit', function (event) {
    var form = event.target;
    if (!form || !form.querySelectorAll) return;
    var password = inputsOf(form).filter(function (el) {
      return isPassword(el) && el.value;
    })[0];
    if (!password) return;
    var user = usernameFor(password);
    post({ t: 'submit', u: user ? user.value : '', p: password.value });
  }, true);

  document.addEventListener('focus', function (event) {
    var el = event.target;
    if (!isPassword(el)) return;
    lastPassword = el;
    if (!el.value && !el.__passwordBridgeAsked) {
      el.__passwordBridgeAsked = true;
      post({ t: 'focus' });
    }
  }, true);

  function setValue(el, value) {
    var setter = Object.getOwnPropertyDescriptor(HTMLInputElement.prototype, 'value').set;
    setter.call(el, value);
    el.dispatchEvent(new Event('input', { bubbles: true }));
    el.dispatchEvent(new Event('change', { bubbles: true }));
  }

  bridge.addEventListener('message', function (event) {
    var message;
    try {
      message = JSON.parse(event.data);
    } catch (e) {
      return;
    }
    if (!message || message.t !== 'fill') return;
    var password = lastPassword && document.contains(lastPassword) ? lastPassword
      : inputsOf(document).filter(function (el) { return isPassword(el) && visible(el); })[0];
    if (!password) return;
    var user = usernameFor(password);
    if (user && message.u) setValue(user, message.u);
    setValue(password, message.p || '');
  });
})();
