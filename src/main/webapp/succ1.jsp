<html>
<body>
<p>The purchases are saved.</p>
<a href="index.html">Back</a>
</body>
</html>
