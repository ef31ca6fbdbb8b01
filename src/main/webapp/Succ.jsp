<html>
<body>
<p>The order is saved.</p>
<a href="order.html">Back</a>
</body>
</html>
